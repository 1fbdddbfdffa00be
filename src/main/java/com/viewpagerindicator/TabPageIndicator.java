/*
 * Keeps tab selection and the ViewPager's page in step through one loop: setViewPager makes the
 * indicator the pager's page listener and builds one tab per adapter page. A tap calls the pager's
 * setCurrentItem, and the resulting onPageSelected comes back into setCurrentItem, which restyles
 * every tab and centres the chosen one. Styling comes from XML attributes read once at
 * construction, plus the app's theme colour. setViewPager must run before setCurrentItem or
 * notifyDataSetChanged, because both use the bound pager.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.xjmty.ksdqrmtzx.R;

/**
 * Horizontally scrolling one-row strip of tabs bound to a ViewPager: a tab tap switches the page,
 * a page change selects its tab, and the pager's page changes are handed on to the listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator
{
    protected Context context;
    protected ViewPager mViewPager;
    /**
     * Holds the index last passed to setCurrentItem; notifyDataSetChanged clamps it to the new
     * page count and selects it again.
     */
    protected int mSelectedTabIndex;
    /**
     * This row is the scroll view's only child and holds one tab per page in page order, so a
     * child index equals a page index.
     */
    protected final LinearLayout mTabLayout;
    /**
     * An outside listener that receives the page events the pager sends here; null means none.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Holds the pending centring scroll, kept so that a newer selection can cancel one that has
     * not run yet.
     */
    private Runnable mTabSelector;

    protected int itemPadding;
    protected int titlePadding;
    protected int type;
    /**
     * Text sizes are read with getInt and applied as dip, so a value of 15 gives 15dp text.
     */
    protected int selectTextSize;
    protected int selectTextColor;
    protected int unSelectTextSize;
    protected int unSelectTextColor;
    /**
     * These hold the underline's height, corner radius and side margins in pixels, applied to each
     * tab's line in setBottomLineStyle.
     */
    private int bottomLineHeight;
    private int bottomLineRadius;
    private int bottomLineMarginLeft;
    private int bottomLineMarginRight;

    public TabPageIndicator(Context context)
    {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        // The strip and the tab row are left-to-right by default, so tab 0 stays at the left even
        // in right-to-left locales; subclasses can override getDefaultDirection.
        setLayoutDirection(getDefaultDirection());
        mTabLayout = new LinearLayout(context);
        mTabLayout.setLayoutDirection(getDefaultDirection());
        // A wrap-content width lets the row grow wider than the strip, which is what gives the
        // scroll view something to scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initAttrs(attrs);
    }

    protected int getDefaultDirection()
    {
        return View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Reads the R.styleable.TabPageIndicator attributes, as TabPageIndicatorTwoRow does.
     */
    protected void initAttrs(AttributeSet attrs)
    {
        // Attributes missing from the XML fall back to style 0, size 15 in both states, the theme
        // colour when selected, color_333333 when not, the DIMEN_2DP height, the DIMEN_1D5P radius
        // and no margins.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        type = typedArray.getInt(R.styleable.TabPageIndicator_tabType, 0);
        selectTextSize = typedArray.getInt(R.styleable.TabPageIndicator_selectTextSize, 15);
        selectTextColor = typedArray.getColor(R.styleable.TabPageIndicator_selectTextColor, ActivityUtils.getThemeColor(context));
        unSelectTextSize = typedArray.getInt(R.styleable.TabPageIndicator_unSelectTextSize, 15);
        unSelectTextColor = typedArray.getColor(R.styleable.TabPageIndicator_unSelectTextColor, getResources().getColor(R.color.color_333333));
        bottomLineHeight = typedArray.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineHeight, getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP));
        bottomLineRadius = typedArray.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineRadius, getResources().getDimensionPixelSize(R.dimen.DIMEN_1D5P));
        bottomLineMarginLeft = typedArray.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineMarginLeft, 0);
        bottomLineMarginRight = typedArray.getDimensionPixelSize(R.styleable.TabPageIndicator_bottomLineMarginRight, 0);
        typedArray.recycle();
        // Tab side padding is a fixed resource, not an attribute; titlePadding starts at zero, and
        // both are protected so subclasses may change them.
        itemPadding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        titlePadding = 0;
    }

    private void addTab(final int index, CharSequence text)
    {
        // The tab is inflated against mTabLayout without attaching, so the layout's params apply;
        // addView then appends it, keeping its child index equal to the page index.
        View tabView = LayoutInflater.from(context).inflate(R.layout.view_tabview, mTabLayout, false);
        TextView titleView = tabView.findViewById(R.id.tab_title);
        titleView.setText(text);
        titleView.setPadding(titlePadding, 0, titlePadding, 0);
        tabView.setPadding(itemPadding, 0, itemPadding, 0);
        tabView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // The index is captured per tab, so a tap asks the pager for that page, and the
                // pager's onPageSelected then restyles the tabs.
                mViewPager.setCurrentItem(index);
            }
        });
        mTabLayout.addView(tabView);
    }

    protected void setBottomLineStyle(TextView lineView)
    {
        if (lineView == null)
        {
            return;
        }
        // The line's background must be a GradientDrawable and its params RelativeLayout params,
        // or these casts throw.
        GradientDrawable shape = (GradientDrawable) lineView.getBackground();
        shape.setCornerRadius(bottomLineRadius);
        // The underline always takes the theme colour, whatever selectTextColor is.
        shape.setColor(ActivityUtils.getThemeColor(context));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        params.leftMargin = bottomLineMarginLeft;
        params.rightMargin = bottomLineMarginRight;
        params.height = bottomLineHeight;
        lineView.setLayoutParams(params);
    }

    /**
     * Scrolls the strip so the tab is centred, once layout has placed it.
     */
    protected void animateToTab(int position)
    {
        // The tab view is captured now, but it is measured only when the runnable runs.
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null)
        {
            // A centring still queued from an earlier selection is dropped, so only the latest tab
            // is scrolled to.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable()
        {
            public void run()
            {
                // This offset centres the tab: a tab at left 500 and 100 wide in a 360-wide strip
                // scrolls to 500 - 130 = 370, and the scroll view clamps values past either end.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        // It is posted rather than run now, so it uses positions after the pending layout, such as
        // right after notifyDataSetChanged rebuilt the tabs.
        post(mTabSelector);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Every tab is rebuilt from the adapter's current pages; a null title gives an empty
        // label.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // A selection past the new end moves to the last page, so 5 with 3 pages becomes 2; with
        // zero pages it is left unchanged.
        if (mSelectedTabIndex >= count && count > 0)
        {
            mSelectedTabIndex = count - 1;
        }
        // This applies the selection styling to the fresh tabs and moves the pager to that index.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view)
    {
        // Binding the same pager again does nothing, so its tabs are not rebuilt.
        if (mViewPager == view)
        {
            return;
        }
        if (mViewPager != null)
        {
            // The old pager is detached so it stops sending page events here.
            mViewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // This replaces any listener the pager already had, so outside code must register through
        // this indicator's setOnPageChangeListener instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        // initialPosition is applied after binding, overriding the selection that
        // notifyDataSetChanged restored.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item)
    {
        if (mViewPager == null)
        {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // When the index differs from the pager's page, the pager calls onPageSelected, which
        // re-enters this method with the same index; the second pass changes nothing, so the
        // recursion ends.
        mViewPager.setCurrentItem(item);
        // Every tab is restyled, not just the old and new ones; an out-of-range item leaves no tab
        // selected and starts no scroll.
        for (int i = 0; i < mTabLayout.getChildCount(); i++)
        {
            View child = mTabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            TextView titleView = child.findViewById(R.id.tab_title);
            TextView lineView = child.findViewById(R.id.tab_text);
            setBottomLineStyle(lineView);
            child.setSelected(isSelected);
            titleView.setTextColor(isSelected ? selectTextColor : unSelectTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSelected ? selectTextSize : unSelectTextSize);
            // Style 1 shows the underline only under the selected tab.
            if (type == 1)
            {
                lineView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            }
            if (isSelected)
            {
                // Only the selected tab starts the centring scroll.
                animateToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // The tabs are updated before the outside listener hears of it, so the listener already
        // sees the new selection shown.
        setCurrentItem(position);
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
