/*
 * Full-screen image viewer for a product. It takes the string list stored under "images list" in
 * the arguments and shows it in a ViewPager, with a horizontal thumbnail strip below. Both
 * adapters get the same list. Swiping the pager tells the thumbnail adapter the new position
 * through updateView. Moving the pager from outside goes through the static setImage, which
 * reaches the pager through static fields set by the latest onCreateView and cleared in
 * onDestroyView.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.ProductDetailsBottomImageAdapter;
import com.selmero.genericartmedicine.adapter.ProductLargeImageAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class fragmentProductImages extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView images_recycler;
    /**
     * These fields are static so the static setImage() can reach them. They hold whatever the most
     * recently created instance set, until that instance's view is destroyed.
     */
    private static Context mContext;
    ArrayList<String> imageList;
    View view;
    private static ViewPager iv_fullSizeImage;
    RecyclerView iv_fullSizeImageRecycler;
    ImageView back_arrow,home_id;
    TextView titleBar;
    ProductDetailsBottomImageAdapter productDetailsBottomImageAdapter;
     ProductLargeImageAdapter productLargeImageAdapter;
    private String mParam1;
    private String mParam2;

    public fragmentProductImages() {
        // Required empty public constructor
    }

    public static fragmentProductImages newInstance(String param1, String param2) {
        fragmentProductImages fragment = new fragmentProductImages();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_images, container, false);
        mContext= getActivity();
        findViewById();
        CustomToolbarTitle();

        imageList = new ArrayList<>();
        // The new ArrayList is replaced at once by the argument value. getArguments() must not be
        // null here, or a NullPointerException is thrown.
        imageList=getArguments().getStringArrayList("images list");
        setupAdapter();

        // Must run after setupAdapter, because the callback uses productDetailsBottomImageAdapter.
        iv_fullSizeImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for programmatic setCurrentItem calls, so the thumbnail
                // highlight follows both.
                productDetailsBottomImageAdapter.updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics are cleared only if they still point at this instance's pager. Suppose A is
        // created, then B overwrites the statics, then A is destroyed: the check fails, so B keeps
        // its pager and context.
        if (view != null && iv_fullSizeImage == view.findViewById(R.id.iv_fullSizeImage)) {
            iv_fullSizeImage = null;
            mContext = null;
        }
    }

    private void setupAdapter() {
        // Both adapters receive the same list instance, so pager page i and thumbnail i show the
        // same entry.
        productLargeImageAdapter=new ProductLargeImageAdapter(imageList,mContext);
        iv_fullSizeImage.setAdapter(productLargeImageAdapter);
        
        productDetailsBottomImageAdapter = new ProductDetailsBottomImageAdapter(imageList,mContext);
        images_recycler.setHasFixedSize(true);
        // Horizontal and not reversed, so the thumbnails run left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        images_recycler.setLayoutManager(layoutManager);
        images_recycler.setAdapter(productDetailsBottomImageAdapter);
    }

    private void findViewById() {
        iv_fullSizeImage=(ViewPager)view.findViewById(R.id.iv_fullSizeImage);
        // Both lookups use the view inflated in onCreateView, so this must run after inflation.
        images_recycler=(RecyclerView)view.findViewById(R.id.images_recycler);

    }

    /**
     * Moves the pager from outside the instance. It throws NullPointerException if no instance
     * currently has its view.
     */
    public static void setImage(int position){
        iv_fullSizeImage.setCurrentItem(position);
    }

    private void CustomToolbarTitle() {
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = view1.findViewById(R.id.back);
        home_id = view1.findViewById(R.id.id_Home);

        titleBar = view1.findViewById(R.id.titleBar);
        // The title is left empty on this screen.
        titleBar.setText("");
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's normal back handling and returns to whatever is
                // below on the back stack.
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(view1);
    }

}
