package com.viewpagerindicator;

/**
 * A pager adapter that also gives each page an icon for its tab.
 */
public interface IconPagerAdapter
{
    /**
     * index runs from 0 to getCount() - 1.
     */
    int getIconResId(int index);

    int getCount();
}
