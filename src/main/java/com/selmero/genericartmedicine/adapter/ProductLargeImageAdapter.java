/*
 * Pages through product images at full size in a ViewPager, with one details_large_image_layout
 * page per URL. Picasso loads each URL into the zoomable_image view. Pages are added to the
 * container in instantiateItem and removed in destroyItem, and no tap handling is attached.
 */
package com.selmero.genericartmedicine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selmero.genericartmedicine.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class ProductLargeImageAdapter extends PagerAdapter {

    View view;
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> list;

    public ProductLargeImageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The root of details_large_image_layout must be a LinearLayout, since both this check and
     * destroyItem cast the page object to one.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.details_large_image_layout, container, false);
        ImageView imageView = itemView.findViewById(R.id.zoomable_image);
        // Loads asynchronously; the page is shown at once and fills in when the image arrives.
        Picasso.with(mContext).load(list.get(position)).into(imageView);
        Objects.requireNonNull(container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
