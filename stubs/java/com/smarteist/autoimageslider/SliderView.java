// Stand-in for autoimageslider's SliderView (the library is not served here): a ViewPager for the
// adapter's pages with a row of indicator dots below. The pages don't cycle by themselves and
// change without an animation.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages here are the ViewPager's own pages, selected by ViewPager and marked by plain dots that
 * can be clicked. Every auto-cycle setter has an empty body, so the arguments of setAutoCycle,
 * setAutoCycleDirection and setScrollTimeInSec are ignored and startAutoCycle does nothing; in the
 * library, these turn on automatic sliding, set its direction and set the seconds between slides.
 */
public class SliderView extends FrameLayout {

    public interface OnIndicatorClickListener {
        void onIndicatorClicked(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private SliderViewAdapter<?> adapter;
    private OnIndicatorClickListener indicatorClickListener;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x88FFFFFF;

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorDots();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildDots();
            }
        });
        buildDots();
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        colorDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        colorDots();
    }

    public void setScrollTimeInSec(int seconds) {
    }

    public void setAutoCycle(boolean autoCycle) {
    }

    public void startAutoCycle() {
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        indicatorClickListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void buildDots() {
        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dot.setOnClickListener(v -> {
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(position);
                }
            });
            indicator.addView(dot, params);
        }
        colorDots();
    }

    private void colorDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == viewPager.getCurrentItem() ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(circle);
        }
    }
}
