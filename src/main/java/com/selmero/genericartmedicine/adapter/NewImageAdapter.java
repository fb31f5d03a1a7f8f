/*
 * Shows a list of images given as content URIs in a RecyclerView, with one img_layout row per URI
 * and a 1-based "Image n" label on each. Each view holder reads the constructor's showText flag
 * when it is built, so the flag must be set before any rows are created. The URI list is kept by
 * reference, so changes to it only appear after the adapter is notified.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NewImageAdapter extends RecyclerView.Adapter<NewImageAdapter.ProductViewHolder> {
    SQLiteDatabase database;
    String M_key, Status, Messages;
    private Context mCtx;
    private ArrayList<Uri> productList;
    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    boolean showText = false;

    public NewImageAdapter(Context mCtx, ArrayList<Uri> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Unlike the two-argument constructor, this one lets the caller show the label; the other
     * leaves showText false.
     */
    public NewImageAdapter(Context mCtx, ArrayList<Uri> productList,boolean showText) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.showText=showText;
        inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
    }
    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.img_layout, parent, false);
        return new ProductViewHolder(view);
    }
    /**
     * Returns the raw Uri at that position; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int location) {
        return productList.get(location);
    }

    @Override
    public void onBindViewHolder(@NonNull NewImageAdapter.ProductViewHolder holder, final int position) {
        Bitmap bitmap= null;
        try {
            // On IOException the image is cleared and the label still shows this row's index.
            bitmap = MediaStore.Images.Media.getBitmap(mCtx.getContentResolver(), productList.get(position));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bytes);

            holder.otc_images.setImageBitmap(bitmap);
            // The label is 1-based, so position 0 reads "Image 1" and position 4 reads "Image 5".
            holder.image_index.setText("Image "+(position+1));

        } catch (IOException e) {
            e.printStackTrace();
            holder.otc_images.setImageDrawable(null);
            holder.image_index.setText("Image "+(position+1));
        }



    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inner rather than static, so its constructor can read the adapter's showText.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
         ImageView otc_images;
         TextView image_index;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            otc_images =  itemView.findViewById(R.id.img_pic);
            image_index =  itemView.findViewById(R.id.image_index);
            // This only ever turns the label on. With showText false the label keeps the
            // visibility img_layout gives it, and a holder keeps whatever was chosen when it was
            // built.
            if (showText)
            {
              image_index.setVisibility(View.VISIBLE);
              }
        }
    }
}
