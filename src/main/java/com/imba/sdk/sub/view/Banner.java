package com.imba.sdk.sub.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import ui.banner.BannerItemViewProvider;

/**
 * Shows one page per data item, one at a time. Each page is inflated from the layout named
 * itemLayout and bound through itemViewProvider; with autoPlay and more than one item, loopTask
 * turns to the next page every interval milliseconds once start() has run.
 */
public class Banner extends FrameLayout {
    public BannerItemViewProvider<String, View> itemViewProvider;
    public String itemLayout = "zimba_premium_sub_page";
    public boolean autoPlay = true;
    public long interval = 3000;
    public int itemCount;
    public int currentItem;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            showItem((currentItem + 1) % itemCount);
            handler.postDelayed(this, interval);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        removeAllViews();
        itemCount = data.size();
        int layout = getResources().getIdentifier(itemLayout, "layout", getContext().getPackageName());
        for (String item : data) {
            View page = LayoutInflater.from(getContext()).inflate(layout, this, false);
            if (itemViewProvider != null) itemViewProvider.bindView(getContext(), item, page);
            addView(page);
        }
        showItem(0);
    }

    public void showItem(int index) {
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        if (autoPlay && itemCount > 1) {
            handler.removeCallbacks(loopTask);
            handler.postDelayed(loopTask, interval);
        }
    }
}
