package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator bound to a ViewPager: it hears the pager's page changes and hands them on to its
 * own listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    void setViewPager(ViewPager view);

    /**
     * Binds view first, then selects initialPosition.
     */
    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call after the adapter's pages change, so that the tabs are rebuilt.
     */
    void notifyDataSetChanged();
}
