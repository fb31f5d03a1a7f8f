/*
 * Shows OTC categories as image-and-name tiles in a RecyclerView. Tapping a tile opens
 * OTC_Search_Fragment in R.id.fragment_container, passing that category's name and id. The list is
 * held by reference and read at both bind and click time, so a tap uses whatever Category sits at
 * the bound position when it fires. Navigation needs the adapter's context to be an
 * AppCompatActivity.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.OTC_Search_Fragment;
import com.selmero.genericartmedicine.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OTC_productAdapter extends RecyclerView.Adapter<OTC_productAdapter.ProductViewHolder> {
    SQLiteDatabase database;
    String M_key, Status, Messages;
    private Context mCtx;
    private ArrayList<Category> productList,filteredData;
    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    Category product;
    private ListItemClickListener mOnClickListener;

    public interface ListItemClickListener {

        void onStudentItemClick(Category tabletCategory);
        void onChatItemClick(Category tabletCategory);
        void onAbsenceItemClick(Category tabletCategory);

    }

    public OTC_productAdapter(Context mCtx, ArrayList<Category> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        // filteredData refers to the same list object as productList, not a copy.
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
    }
    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.otc_category_new, parent, false);


        return new ProductViewHolder(view);
    }
    /**
     * Returns the category id, not the Category object.
     */
    public Object getItem(int location) {
        return productList.get(location).getCategory_id();

    }

    @Override
    public void onBindViewHolder(@NonNull OTC_productAdapter.ProductViewHolder holder, final int position) {
        // Path and photo name are joined as-is, so the path must carry its own separator;
        // tab_items shows while the image loads.
        Picasso.with(mCtx)
                .load(productList.get(position).getCategory_image_path()+productList.get(position).getCategory_photo())
                .placeholder(R.drawable.tab_items)
                .into(holder.otc_images);
        holder.otc_category_name.setText(productList.get(position).getCategory_name());

        holder.layout_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap makes a new fragment instance, so every opened screen gets its own
                // arguments.
                selectedFragmentNav = new OTC_Search_Fragment();

                CallFragment(selectedFragmentNav,position);

            }
        });
    }
    /**
     * Reads the Category at position when called, stores its name and id under "Category_Name" and
     * "Category_id", and replaces the container's content. addToBackStack(null) lets Back return
     * to the category list. A context that is not an AppCompatActivity throws ClassCastException
     * on the cast.
     */
    private void CallFragment(Fragment selectedFragment,final int position) {
        FragmentManager manager = ((AppCompatActivity) mCtx).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(null);

        Bundle bundle = new Bundle();
        bundle.putString("Category_Name", productList.get(position).getCategory_name());
        bundle.putString("Category_id", productList.get(position).getCategory_id());
        selectedFragment.setArguments(bundle);

        transaction.replace(R.id.fragment_container, selectedFragment).commit();
    }

    /**
     * Looks up the tile's image, name and clickable layout once per holder, so binding only has to
     * set data and the click listener.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder
    {

        ImageView otc_images;
        TextView otc_category_name;
        LinearLayout layout_category;


        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            otc_category_name = itemView.findViewById(R.id.otc_category_name);
            otc_images = itemView.findViewById(R.id.otc_images);
            layout_category = itemView.findViewById(R.id.layout_category);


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
}
