/*
 * Two-row tab indicator laid out right to left: the parent constructor applies this
 * getDefaultDirection result to both the scroll view and its tab grid.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RTLTabPageIndicatorTwoRow extends TabPageIndicatorTwoRow
{

    public RTLTabPageIndicatorTwoRow(Context context)
    {
        super(context);
    }

    public RTLTabPageIndicatorTwoRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected int getDefaultDirection()
    {
        return View.LAYOUT_DIRECTION_RTL;
    }

}
