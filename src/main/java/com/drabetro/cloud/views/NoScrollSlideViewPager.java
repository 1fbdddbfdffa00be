/*
 * Both touch methods return false, so the pager never takes touches from its pages and never
 * handles them itself. Swipes never turn pages and go to child or parent views instead.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that doesn't swipe: its pages change only through setCurrentItem.
 */
public class NoScrollSlideViewPager extends ViewPager {

    public NoScrollSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
