/*
 * Shows a horizontal strip of product image thumbnails and marks one as selected. currentPosition
 * holds the marked index. A tap passes its index to the static fragmentProductImages.setImage,
 * then rebinds every row so only the new index keeps its marker. updateView moves the marker the
 * same way without a tap.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.fragmentProductImages;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductDetailsBottomImageAdapter extends RecyclerView.Adapter<ProductDetailsBottomImageAdapter.ImageHolder> {

    ArrayList<String> list;
    Context mContext;
    /**
     * Index of the marked thumbnail; starts at the first image.
     */
    int currentPosition = 0;

    public ProductDetailsBottomImageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_imagelist_layout, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, final int position) {
         Picasso.with(mContext).load(list.get(position)).into(holder.iv_smallImage);

         holder.iv_smallImage.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // setImage is called on the class, not on an instance, so it acts on static state
                 // of fragmentProductImages.
                 fragmentProductImages.setImage(position);
                 holder.selectedImage.setVisibility(View.VISIBLE);
                 currentPosition = position;
                 // Rebinding all rows clears the old marker; for example, tapping row 2 while row
                 // 0 is marked sets currentPosition to 2, then row 0 binds with GONE and row 2
                 // with VISIBLE.
                 notifyDataSetChanged();
             }
         });

         // Visibility is set in both branches because a recycled holder keeps whatever state its
         // last bind left.
         if(position == currentPosition) {
             holder.selectedImage.setVisibility(View.VISIBLE);
         } else {
             holder.selectedImage.setVisibility(View.GONE);
         }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView iv_smallImage;
        View selectedImage;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            iv_smallImage = itemView.findViewById(R.id.iv_smallImage);
            selectedImage = itemView.findViewById(R.id.selectedImage);
        }
    }

    /**
     * Lets other code move the marker to position and redraw all rows.
     */
    public void updateView(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }
}
