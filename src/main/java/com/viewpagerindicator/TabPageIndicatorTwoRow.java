/*
 * Shows a ViewPager's pages as a horizontally scrolling grid of tabs, two rows high by default,
 * and keeps the selected tab in step with the pager. setViewPager registers the indicator as the
 * pager's page listener and calls notifyDataSetChanged. That method rebuilds one grid child per
 * adapter page through addTab, then selects the stored index. setCurrentItem restyles every
 * TableView child from the values read in initAttrs and posts a scroll that centers the selected
 * tab. Scroll and layout changes update edge flags that are reported to a ScrollViewListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.xjmty.ksdqrmtzx.R;

public class TabPageIndicatorTwoRow extends HorizontalScrollView implements PageIndicator
{
    /**
     * Used in place of a null page title so addTab gets non-null text, which it calls length() on.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Told whether no further scrolling to the right is possible; it also hears true when the tabs
     * are narrower than the screen.
     */
    public interface ScrollViewListener
    {
        void onScrolledToRight(boolean isScrolledToRight);
    }

    /**
     * Notified when the user taps the tab of the page already shown.
     */
    public interface OnTabReselectedListener
    {
        void onTabReselected(int position);
    }

    /**
     * Notified when the more-channel icon is tapped.
     */
    public interface MoreChannelListener
    {
        void moreChannel();
    }

    private MoreChannelListener moreChannelListener ;
    /**
     * Pending scroll that centers the selected tab. It is kept so a newer selection can cancel it
     * and so attach and detach can repost or remove it.
     */
    private Runnable mTabSelector;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private Context context;

    private boolean isTop = false;//是否位于顶部
    private boolean isScrolledToRight = false;
    /**
     * Edge flags recomputed in onScrollChanged; the left flag starts true because a new scroll
     * view sits at offset 0.
     */
    private boolean isScrolledToLeft = true;
    /**
     * Set by the grid's layout listener when the tab grid is narrower than the screen, so there is
     * nothing to scroll.
     */
    private boolean isNotFull = false;
    private ScrollViewListener scrollViewListener = null;
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Grid holding one child per adapter page, in page order, so a child index equals a page
     * index.
     */
    private final GridLayout mTabLayout;

    /**
     * Last page selected through setCurrentItem; pulled back into range when the tab list is
     * rebuilt.
     */
    private int mSelectedTabIndex;
    /**
     * Static, so it gates tab clicks in every instance at once; while false, taps on tabs are
     * ignored.
     */
    public static boolean isEnabled = true;

    /**
     * When 1, the selected tab shows its bottom line and the others hide it; other values leave
     * line visibility alone.
     */
    private int type;
    /**
     * Text sizes are plain integers that setCurrentItem applies in dip units.
     */
    private int selectTextSize;
    private int selectTextColor;
    private int unSelectTextSize;
    private int unSelectTextColor;
    private int indicatorStartColor;
    private int indicatorEndColor;
    private int selectTextStyle;
    private boolean isWhiteStyle;//是否为白色渐变
    private int themeColor;

    // 底部线条属性
    private int bottomLineHeight;
    private int bottomLineRadius;
    private int bottomLineMarginLeft;
    private int bottomLineMarginRight;

    public TabPageIndicatorTwoRow(Context context)
    {
        this(context, null);
    }

    /**
     * Called from the constructor before any subclass constructor body runs, so an override must
     * not read subclass fields.
     */
    protected int getDefaultDirection()
    {
        return View.LAYOUT_DIRECTION_LTR;
    }

    public TabPageIndicatorTwoRow(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setLayoutDirection(getDefaultDirection());

        themeColor = ActivityUtils.getThemeColor(context);
        this.context = context;
        // Vertical orientation with a row count fills each column top to bottom before moving
        // right. With two rows, pages 0 to 5 land in columns (0,1), (2,3), (4,5).
        mTabLayout = new GridLayout(context);
        mTabLayout.setRowCount(2);
        mTabLayout.setOrientation(GridLayout.VERTICAL);
        mTabLayout.setLayoutDirection(getDefaultDirection());

        mTabLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTabLayout.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0);
        mTabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTabLayout);
        // 初始化属性
        initAttrs(attrs);

        // After each grid layout, compares its width with the screen width. For example, a 900 px
        // grid on a 1080 px screen sets isNotFull, so the listener hears true even at scroll
        // offset 0.
        mTabLayout.addOnLayoutChangeListener(new OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                isNotFull = mTabLayout.getWidth() < ScreenUtils.getScreenWidth(context) ? true : false;
                if (scrollViewListener != null)
                    scrollViewListener.onScrolledToRight(isScrolledToRight || isNotFull);
            }
        });
    }

    /**
     * Appends exactly one child to the grid for the given page index: a tinted icon for the
     * more-channel title, otherwise a TableView.
     */
    private void addTab(int index, CharSequence text, int iconResId)
    {
        // A title equal to the fixed more-channel label becomes an icon that calls
        // moreChannelListener instead of selecting a page.
        if (TextUtils.equals("更多频道", text))
        {
            ImageView titleView = new ImageView(context);
            // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the cell is placed automatically, with
            // weight 1 for spare width.
            GridLayout.Spec colSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = colSpec;
            params.width = getContext().getResources().
                    getDimensionPixelSize(R.dimen.DIMEN_40DP);
            params.height = getContext().getResources().
                    getDimensionPixelSize(R.dimen.DIMEN_30DP);
            params.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(params);
            titleView.setPadding(getContext().getResources().
                            getDimensionPixelSize(R.dimen.DIMEN_10DP),
                    getContext().getResources().
                            getDimensionPixelSize(R.dimen.DIMEN_5DP),
                    getContext().getResources().
                            getDimensionPixelSize(R.dimen.DIMEN_10DP),
                    getContext().getResources().
                            getDimensionPixelSize(R.dimen.DIMEN_5DP));
            // White style tints the icon with the unselected color; other styles use the selected
            // color.
            titleView.setColorFilter(isWhiteStyle ? unSelectTextColor : selectTextColor);
            titleView.setImageResource(R.drawable.icon_more_channel);
            titleView.setOnClickListener(v ->
            {
                if (moreChannelListener != null)
                {
                    moreChannelListener.moreChannel();
                }
            });
            mTabLayout.addView(titleView);
        } else
        {
            // Titles longer than four characters are cut: "ABCDEFG" shows as "ABCD...".
            if (text.length() > 4)
                text = text.subSequence(0, 4) + "...";
            TableView tabView = new TableView(getContext(), null, text, index);
            // Shared click handler; the TableView carries its page index for it.
            tabView.setOnClickListener(mTabClickListener);
            GridLayout.Spec colSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.columnSpec = colSpec;
            // Every tab cell has a fixed size of 85dp by 34dp, with a 12dp top margin and a 6dp
            // gap on its right side.
            param.width = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_85DP);
            param.height = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_34DP);
            if (DeviceUtils.isPad(getContext()))
            {
                param.setMargins(0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP),
                        getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), 0);
            } else
            {
                param.setMargins(0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP),
                        getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), 0);
            }
            tabView.setLayoutParams(param);
            tabView.setId(R.id.title_id);
            tabView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
            mTabLayout.addView(tabView);
        }
    }

    /**
     * Cancels any pending centering scroll and posts a new one, so only the latest selection
     * scrolls. The runnable reads tab positions when it runs, after layout.
     */
    private void animateToTab(final int position)
    {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null)
        {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable()
        {
            public void run()
            {
                // Offset that centers the tab: a tab at left 1200 px that is 200 px wide, in a
                // 1080 px view, gives 1200 - (1080 - 200) / 2 = 760.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared so onAttachedToWindow does not repost a scroll that has already run.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    private final OnClickListener mTabClickListener = new OnClickListener()
    {
        public void onClick(View view)
        {
            if (!isEnabled)
            {
                return;
            }
            TableView tabView = (TableView) view;
            // Compared with the tapped index to tell a reselect from a change of page.
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            if (context != null && mViewPager != null)
                mViewPager.setCurrentItem(newSelected);
            // Tapping the current tab fires the reselect callback after the same-page
            // setCurrentItem call.
            if (oldSelected == newSelected && mTabReselectedListener != null)
            {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * 初始化属性
     */
    private void initAttrs(AttributeSet attrs)
    {
        // Reads the TabPageIndicator styleable attributes; each value falls back to a theme,
        // resource or literal default when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        // 标签样式
        type = typedArray.getInt(R.styleable.TabPageIndicator_tabType,
                0);
        // 选中字体大小
        selectTextSize = typedArray.getInt(R.styleable.TabPageIndicator_selectTextSize,
                15);
        // 选中字体颜色
        selectTextColor = typedArray.getColor(R.styleable.TabPageIndicator_selectTextColor,
                ActivityUtils.getThemeColor(getContext()));
        // 未选中字体大小
        unSelectTextSize = typedArray.getInt(R.styleable.TabPageIndicator_unSelectTextSize, 15);
        // 未选中字体颜色
        unSelectTextColor = typedArray.getColor(R.styleable.TabPageIndicator_unSelectTextColor,
                getResources().getColor(R.color.color_333333));
        // 指示器颜色
        int[] colors = TemplateManager.getGradientThemeColor(getContext());
        // Gradient defaults take the first two entries of the template's color array, so that
        // array needs at least two colors.
        indicatorStartColor = typedArray.getColor(R.styleable.TabPageIndicator_bottomLineStartColor,
                colors[0]);
        indicatorEndColor = typedArray.getColor(R.styleable.TabPageIndicator_bottomLineEndColor,
                colors[1]);
        // 选中字体样式
        selectTextStyle = typedArray.getInt(R.styleable.TabPageIndicator_selectTextStyle, 0);
        // 底部线条高度
        bottomLineHeight = typedArray.getDimensionPixelSize(
                R.styleable.TabPageIndicator_bottomLineHeight,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP));
        // 底部线条圆角半径
        bottomLineRadius = typedArray.getDimensionPixelSize(
                R.styleable.TabPageIndicator_bottomLineRadius,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_1D5P));
        // 底部线条左边距
        bottomLineMarginLeft = typedArray.getDimensionPixelSize(
                R.styleable.TabPageIndicator_bottomLineMarginLeft, 0);
        // 底部线条右边距
        bottomLineMarginRight = typedArray.getDimensionPixelSize(
                R.styleable.TabPageIndicator_bottomLineMarginRight, 0);
        // Recycled once reading is done; the array must not be used after this.
        typedArray.recycle();
    }

    /**
     * 设置底部线条样式
     *
     * @param lineView the bottom line view
     */
    private void setBottomLineStyle(TextView lineView)
    {
        // A missing line view is ignored.
        if (lineView == null)
        {
            return;
        }
        // Expects the line's background to be a GradientDrawable and its params to be
        // RelativeLayout params, as the tab layout provides. The fill takes the current theme
        // color.
        GradientDrawable shape = (GradientDrawable) lineView.getBackground();
        shape.setCornerRadius(bottomLineRadius);
        shape.setColor(ActivityUtils.getThemeColor(getContext()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        params.leftMargin = bottomLineMarginLeft;
        params.rightMargin = bottomLineMarginRight;
        params.height = bottomLineHeight;
        lineView.setLayoutParams(params);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener)
    {
        mTabReselectedListener = listener;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Drops every old tab so views from a previous adapter or title list do not linger.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // Icons are only looked up when the adapter implements IconPagerAdapter; otherwise 0 is
        // passed.
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null)
            {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null)
            {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // An index at or past the count is pulled back to the last tab (0 on an empty adapter).
        if (mSelectedTabIndex >= count)
        {
            mSelectedTabIndex = Math.max(count - 1, 0);
        }
        // Reapplies the selection styling to the new children and moves the pager to that index.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Reposts a scroll that was still pending when the view was detached.
        if (mTabSelector != null)
        {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (mTabSelector != null)
        {
            // Stops a queued scroll from running on a detached view.
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Pager events are passed on to the listener from setOnPageChangeListener, because the
        // indicator itself occupies the pager's page-change listener.
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void setMoreChannelListener(MoreChannelListener moreChannelListener)
    {
        this.moreChannelListener = moreChannelListener;
    }

    @Override
    public void onPageSelected(int position)
    {
        // Restyles the tabs first. The nested setCurrentItem on the pager asks for the page it is
        // already on, so ViewPager sends no further selection event.
        setCurrentItem(position);
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offset 0 means the left edge. Right edge example: a 1500 px child in a 1080 px view with
        // no padding, scrolled 420 px, gives 420 + 1080 = 1500.
        if (getScrollX() == 0)
        {
            isScrolledToLeft = true;
            isScrolledToRight = false;
        } else if (getScrollX() + getWidth()
                - getPaddingLeft() - getPaddingRight() == getChildAt(0).getWidth())
        {
            isScrolledToRight = true;
            isScrolledToLeft = false;
        } else
        {
            isScrolledToLeft = false;
            isScrolledToRight = false;
        }
        // Reports true at the right edge or when the tabs do not fill the screen.
        if (scrollViewListener != null)
            scrollViewListener.onScrolledToRight(isScrolledToRight || isNotFull);
    }

    @Override
    public void setCurrentItem(int item)
    {
        // Throws until setViewPager has bound a pager.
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
            // Child index matches page index, since addTab adds exactly one child per page.
            final boolean isSelected = (i == item);
            // The more-channel icon has no title or line view: it is left as it is.
            if (!(child instanceof TableView))
            {
                continue;
            }

            TextView lineView = null;
            TextView titleView = null;
            titleView = child.findViewById(R.id.tab_title);
            lineView = child.findViewById(R.id.tab_text);
            // Line style is reapplied on every selection pass, so attribute values also reach tabs
            // built later.
            setBottomLineStyle(lineView);
            child.setSelected(isSelected);
            if (isSelected)
            {
                titleView.setTextColor(selectTextColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
                // Only the selected tab schedules a centering scroll.
                animateToTab(item);
                if (type == 1)
                {
                    lineView.setVisibility(View.VISIBLE);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
                }
            } else
            {
                titleView.setTextColor(unSelectTextColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                if (type == 1)
                {
                    lineView.setVisibility(View.INVISIBLE);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelectTextSize);
                }
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void setViewPager(ViewPager view)
    {
        // Binding the same pager again does nothing, which avoids rebuilding the tabs.
        if (mViewPager == view)
        {
            return;
        }
        if (mViewPager != null)
        {
            // Detaches from the old pager so it no longer drives this indicator.
            mViewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Stored before notifyDataSetChanged, which reads the adapter from it and whose
        // setCurrentItem throws while it is null.
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setTop(boolean top)
    {
        isTop = top;
    }

    public void setRowCount(int row)
    {
        // Replaces the two-row default; existing tabs reflow into the new number of rows.
        mTabLayout.setRowCount(row);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        // Runs after the rebuild and overrides the stored index it selected.
        setCurrentItem(initialPosition);
    }

    /**
     * One tab cell: an inflated layout with title, bottom line and unselected marker. As an inner
     * class it reads the outer indicator's colors, so initAttrs must run before tabs are built.
     */
    public class TableView extends RelativeLayout
    {

        /**
         * Page index this tab selects when clicked.
         */
        private int mIndex;
        private TextView tab_title;

        public TableView(Context context, AttributeSet attrs,
                         CharSequence text, int index)
        {
            super(context, attrs);
            mIndex = index;
            initView(context, text);
        }

        private void initView(Context context, CharSequence text)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.view_tabview_two_row, null);
            TextView lineView = view.findViewById(R.id.tab_text);
            ImageView tab_disseclect = view.findViewById(R.id.tab_disseclect);
            tab_disseclect.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.custom_tab_indicator_unselected));
            tab_title = view.findViewById(R.id.tab_title);
            tab_title.setText(text);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
            int viewPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
            tab_title.setPadding(0, 0, 0, 0);
            view.setPadding(viewPadding, 0, viewPadding, 0);
            // Title width is measured from the text; a measured 56.7 px becomes 56, plus the 5dp
            // padding when the title has two characters.
            float width = tab_title.getPaint().measureText("" + text);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            if (text.length() == 2)
            {
                params.width = (int) width + padding;
            } else
            {
                params.width = (int) width;
            }
            params.height = LayoutParams.MATCH_PARENT;
            tab_title.setLayoutParams(params);
            tab_title.setTextColor(unSelectTextColor);
            // The line fill follows the theme color read in the indicator's constructor.
            GradientDrawable shape = (GradientDrawable) lineView.getBackground();
            if (shape != null)
            {
                shape.setColor(themeColor);
            }
            lineView.setBackgroundDrawable(shape);
            LayoutParams params_view = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Inner layout is fixed at 30dp high inside the 34dp grid cell.
            params_view.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP);
            view.setLayoutParams(params_view);
            addView(view);
        }

        public int getIndex()
        {
            return mIndex;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Replaces the title text without the four-character cut that addTab applies.
         */
        public void setText(String text)
        {
            tab_title.setText(text);
        }
    }
}
