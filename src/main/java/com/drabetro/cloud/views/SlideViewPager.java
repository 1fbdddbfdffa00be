package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe paging can be turned off (setScanScroll(false)): its pages then change only through
 * setCurrentItem.
 */
public class SlideViewPager extends ViewPager {

    private boolean scanScroll = true;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, touches are not taken from the pages' children, so a swipe never pages.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, no touch is consumed here either, so only setCurrentItem changes the page.
        return scanScroll && super.onTouchEvent(ev);
    }
}
