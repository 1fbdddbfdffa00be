/*
 * TabPageIndicator whose default layout direction is right to left. The value comes from the
 * getDefaultDirection override.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RTLTabPageIndicator extends TabPageIndicator
{
	
	public RTLTabPageIndicator(Context context)
	{
		super(context);
	}
	
	public RTLTabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected int getDefaultDirection()
	{
		return View.LAYOUT_DIRECTION_RTL;
	}
	
}
