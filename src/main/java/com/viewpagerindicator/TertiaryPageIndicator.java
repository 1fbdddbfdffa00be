/*
 * Tab indicator for a third level of tabs that draws each title as a filled rounded box. The
 * selected tab gets the theme color with white text, and the others get a light fill.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.xjmty.ksdqrmtzx.R;

/**
 * 三级标签
 */
public class TertiaryPageIndicator extends TabPageIndicator
{

    public TertiaryPageIndicator(Context context)
    {
        super(context);
    }

    public TertiaryPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Keeps the parent's attributes, then replaces itemPadding and titlePadding with 7dp and 10dp.
     */
    @Override
    protected void initAttrs(AttributeSet attrs)
    {
        super.initAttrs(attrs);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
        titlePadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
    }

    /**
     * Follows the parent's selection pass but restyles titles as filled boxes, so every child
     * needs a tab_title view.
     */
    @Override
    public void setCurrentItem(int item)
    {
        if (mViewPager == null)
        {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++)
        {
            View child = mTabLayout.getChildAt(i);
            boolean isSelected = (i == item);

            TextView lineView = null, titleView = null;
            titleView = child.findViewById(R.id.tab_title);
            lineView = child.findViewById(R.id.tab_text);
            setBottomLineStyle(lineView);
            child.setSelected(isSelected);
            // Each title gets 10dp side and 4dp vertical padding inside its box on every pass.
            titleView.setPadding(titlePadding, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP), titlePadding, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP));
            if (isSelected)
            {
                titleView.setTextColor(Color.WHITE);
                // A new drawable with 4dp corners is built on each call for the selected tab,
                // filled with the theme color.
                titleView.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP), ActivityUtils.getThemeColor(context)));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
                // Only the selected tab schedules the centering scroll.
                animateToTab(item);
            } else
            {
                titleView.setTextColor(unSelectTextColor);
                titleView.setBackground(ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP), ContextCompat.getColor(context, R.color.color_f2f3f4)));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                // With type 1, the bottom line of unselected tabs is hidden.
                if (type == 1)
                {
                    lineView.setVisibility(View.INVISIBLE);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                }
            }
        }
    }
}
