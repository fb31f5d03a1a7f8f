/*
 * Shows a list of Diesese entries, each row with its name and an image loaded by Picasso. The
 * image address is the entry's image path joined to its image name. Tapping a row creates an
 * OTC_Search_Concern_Fragment and passes it that entry's name and id. The new fragment replaces
 * the one in fragment_container and the change goes on the back stack. Every lookup reads
 * productList by adapter position, so row order is the order of the list passed to the
 * constructor.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.OTC_Search_Concern_Fragment;
import com.selmero.genericartmedicine.model.Diesese;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchByConcernAdapter extends RecyclerView.Adapter<SearchByConcernAdapter.ProductViewHolder> {

    String Status,M_key,Messages;
    private Context mCtx;
    private ArrayList<Diesese> productList;
    private ArrayList<Diesese> filteredData;
    private LayoutInflater inflater;
    private Fragment selectedFragmentNav;
    SQLiteDatabase database;
    Diesese product;


    /**
     * The context must be an AppCompatActivity for row taps to work, because CallFragment casts
     * it. filteredData ends up as the same list object as productList.
     */
    public SearchByConcernAdapter(Context mCtx, ArrayList<Diesese> productList ) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.search_concern_new, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the disease id at the position, not the Diesese object.
     */
    public Object getItem(int position) {
        return productList.get(position).getDisease_id();
    }
    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        holder.otc_category_name.setText(productList.get(position).getDisease_name());
        // The image address is path plus file name. The tab_items drawable shows until the image
        // is loaded.
        Picasso.with(mCtx)
                .load(productList.get(position).getDieses_image_path() + productList.get(position).getDisease_image_name())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.tab_items)
                .into(holder.concern_image);


        holder.layout_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh fragment, so arguments from an earlier tap are never
                // reused.
                selectedFragmentNav = new OTC_Search_Concern_Fragment();
                CallFragment(selectedFragmentNav,position);

            }
        });

    }

    /**
     * Puts the tapped entry's name and id into a Bundle under "Category_Name" and "Category_id",
     * then swaps fragment_container. addToBackStack lets Back return to this list. If mCtx is not
     * an AppCompatActivity, the cast throws a ClassCastException.
     */
    private void CallFragment(Fragment Fragment,int position) {
        AppCompatActivity appCompatActivity=(AppCompatActivity) mCtx;
        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("Category_Name", productList.get(position).getDisease_name());
        bundle.putString("Category_id", productList.get(position).getDisease_id() );
        Fragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, Fragment).commit();
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }





    /**
     * Looks up the name text, image and clickable layout once for each inflated row.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView otc_category_name;
        ImageView concern_image;
        LinearLayout layout_concern;

        public ProductViewHolder(View itemView) {
            super(itemView);

            otc_category_name = itemView.findViewById(R.id.otc_category_name);
            concern_image = itemView.findViewById(R.id.concern_image);
            layout_concern = itemView.findViewById(R.id.layout_concern);


        }
    }


}
