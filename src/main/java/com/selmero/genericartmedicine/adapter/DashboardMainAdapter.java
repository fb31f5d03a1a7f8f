/*
 * Builds the dashboard as a vertical list of category rows. Each row has a heading, an optional
 * See All button and its own horizontal RecyclerView of that category's products, served by an
 * OTCProductAdapter. Each bind gives the inner list a fresh adapter and layout manager, so a
 * recycled row never shows the previous category's items. Arrow buttons page the inner list by one
 * item past its fully visible range, and See All opens OTC_Search_Fragment with the row's name and
 * id.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.OTC_Search_Fragment;
import com.selmero.genericartmedicine.model.DashboardCategoryData;
import com.selmero.genericartmedicine.model.MedicalProduct;

import java.util.ArrayList;

public class DashboardMainAdapter extends RecyclerView.Adapter <DashboardMainAdapter.ItemHolder> {
    Context mContext;
    ArrayList<DashboardCategoryData> dataList = new ArrayList<>();
    ArrayList<MedicalProduct> productList = new ArrayList<>();
    /**
     * Refers to the layout manager of the most recently bound row only. Each row's own manager is
     * read back from its RecyclerView.
     */
    LinearLayoutManager horizantalLayout;
    /**
     * mFirst and mLast are shared by all rows and hold the fully visible range of whichever inner
     * list scrolled last. The arrows ask the row's layout manager directly instead of using these
     * fields.
     */
    int mFirst = 0;
    int mLast = 0;

    public DashboardMainAdapter(ArrayList<DashboardCategoryData> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }



    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView row_headding, btn_seeAll;
        RecyclerView recycler_main;
        RelativeLayout background_color;
        ImageView arow_left_product, arow_right_product;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            row_headding = itemView.findViewById(R.id.row_headding);
            recycler_main = itemView.findViewById(R.id.recycler_main);
            background_color = itemView.findViewById(R.id.background_color);
            arow_left_product = itemView.findViewById(R.id.arow_left_product);
            arow_right_product = itemView.findViewById(R.id.arow_right_product);
            btn_seeAll = itemView.findViewById(R.id.btn_seeAll);
        }
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_main_row, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        DashboardCategoryData dataModel = new DashboardCategoryData();
        dataModel = dataList.get(position);

        // productList is adapter-wide, so it ends up holding the products of the last bound row.
        // The arrows do not read it.
        productList = dataModel.getData();
        holder.row_headding.setText(dataModel.getName());
        // Any id other than "0" shows See All. An id of "0" hides it.
        if (!dataList.get(position).getId().equalsIgnoreCase("0")) {
            holder.btn_seeAll.setVisibility(View.VISIBLE);
        } else {
            holder.btn_seeAll.setVisibility(View.GONE);
        }
        // The inner adapter gets this category's own product list, not the adapter-wide
        // productList field.
        OTCProductAdapter adapter = new OTCProductAdapter(mContext, dataModel.getData());
        horizantalLayout = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        holder.recycler_main.setLayoutManager(horizantalLayout);
        // Lets the inner RecyclerView skip re-measuring itself when its item contents change.
        holder.recycler_main.setHasFixedSize(true);
        holder.recycler_main.setAdapter(adapter);

        // setOnScrollListener keeps a single listener, so binding the holder again replaces the
        // listener from the earlier bind.
        holder.recycler_main.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) holder.recycler_main.getLayoutManager();
                mLast = layoutManager.findLastCompletelyVisibleItemPosition();
                mFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });

        // Jumps to the item after the last fully visible one: with items 0–2 fully visible it goes
        // to 3. The item is aligned to the start edge.
        holder.arow_right_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) holder.recycler_main.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(layoutManager.findLastCompletelyVisibleItemPosition() + 1, 0);
            }
        });

        // Moves to the item before the first fully visible one. If items 3–5 are fully visible it
        // scrolls to 2, aligned to the start edge.
        holder.arow_left_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) holder.recycler_main.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(layoutManager.findFirstCompletelyVisibleItemPosition() - 1, 0);
            }
        });

        // Passes the position captured at bind time, so the category is read from dataList when
        // the button is clicked.
        holder.btn_seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new OTC_Search_Fragment();
                CallFragment(fragment, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Puts the row's name and id into "Category_Name" and "Category_id", replaces
     * fragment_container and adds the change to the back stack. mContext must be an
     * AppCompatActivity for the cast to succeed.
     */
    private void CallFragment(Fragment fragment, int position) {


        FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
        args.putString("Category_Name", dataList.get(position).getName());
        args.putString("Category_id", dataList.get(position).getId());
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

}
