/*
 * Tertiary tab indicator whose default layout direction is right to left. The value comes from the
 * getDefaultDirection override, for the parent to apply.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RTLTertiaryPageIndicator extends TertiaryPageIndicator
{

	public RTLTertiaryPageIndicator(Context context)
	{
		super(context);
	}
	
	public RTLTertiaryPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected int getDefaultDirection()
	{
		return View.LAYOUT_DIRECTION_RTL;
	}

}
