/*
 * Pages through product image URLs in a ViewPager, with one inflated image_item page per URL
 * loaded by Picasso. Tapping an image opens fragmentProductImages with the whole URL list in its
 * arguments, replaces the content of fragment_container and adds the change to the back stack. The
 * Context given to the constructor must be a MainFragment, because the tap handler casts it to
 * reach the fragment manager.
 */
package com.selmero.genericartmedicine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.fragmentProductImages;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class ProductDetailImageAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> list;

    public ProductDetailImageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The page object returned by instantiateItem is the inflated view itself, so the root of
     * image_item must be a LinearLayout or this cast throws.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.image_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.media_image);
        // Picasso loads asynchronously; the page is added to the container straight away and fills
        // in when the image arrives.
        Picasso.with(mContext).load(list.get(position)).into(imageView);
        Objects.requireNonNull(container).addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentProductImages fragmentProductImages = new fragmentProductImages();
                Bundle bundle = new Bundle();
                // The full list goes under "images list", not just the tapped URL, so the opened
                // fragment receives every image.
                bundle.putStringArrayList("images list",list);
                fragmentProductImages.setArguments(bundle);
                FragmentTransaction transaction = ((MainFragment) mContext).getSupportFragmentManager().beginTransaction();
                // Adding to the back stack lets Back return to the screen that shows this pager.
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_container, fragmentProductImages).commit();
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, cast to LinearLayout like in
        // isViewFromObject.
        container.removeView((LinearLayout) object);
    }
}
