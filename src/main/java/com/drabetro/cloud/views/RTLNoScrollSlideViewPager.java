/*
 * Mirrors the page order of a NoScrollSlideViewPager while the layout direction is right-to-left,
 * so logical item 0 sits at the rightmost page. Callers deal only in logical indexes. setAdapter
 * wraps their adapter in NoScrollRtlPagerAdapter, which maps each index i to getCount() - i - 1
 * before it reaches the real adapter. The item getters, setters and page listeners apply the same
 * mapping on the way in and out. listenerMap ties each caller listener to its
 * NoScrollRtlPageListener wrapper so it can be removed later, and SavedState carries the direction
 * across a save and restore.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class RTLNoScrollSlideViewPager extends NoScrollSlideViewPager {
    /**
     * Keyed by the listener the caller passed in and valued by the wrapper that is actually
     * registered, so removal can find the wrapper. Adding the same listener twice replaces its
     * entry, so only the latest wrapper can be removed through it.
     */
    private final HashMap<ViewPager.OnPageChangeListener, NoScrollRtlPageListener> listenerMap = new HashMap<>();

    // 表示布局方向
    private int layoutDirection = View.LAYOUT_DIRECTION_RTL;

    public RTLNoScrollSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // A listener that was not added through addOnPageChangeListener finds no wrapper, and the
        // call does nothing.
        NoScrollRtlPageListener rtlListener = listenerMap.remove(listener);
        if (rtlListener != null) {
            super.removeOnPageChangeListener(rtlListener);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Uses the count of the wrapping adapter. Example with 5 pages in RTL: logical item 1
        // becomes internal page 5 - 1 - 1 = 3. The mapping is its own inverse, so getCurrentItem
        // turns 3 back into 1.
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem((adapter != null && isRtl() ? adapter.getCount() - item - 1 : item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        NoScrollRtlPageListener rtlListener = new NoScrollRtlPageListener(listener);
        listenerMap.put(listener, rtlListener);
        super.addOnPageChangeListener(rtlListener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Hands callers the adapter they set rather than the wrapper. The cast relies on
        // setAdapter being the path by which adapters are installed.
        NoScrollRtlPagerAdapter adapter = (NoScrollRtlPagerAdapter) super.getAdapter();
        return adapter == null ? null : adapter.getWrappedAdapter();
    }

    @Override
    public int getCurrentItem() {
        int item = super.getCurrentItem();
        PagerAdapter adapter = super.getAdapter();
        return adapter != null && isRtl() ? adapter.getCount() - item - 1 : item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified height, take the height of the tallest child.
        if (android.view.View.MeasureSpec.getMode(heightMeasureSpec) == android.view.View.MeasureSpec.UNSPECIFIED) {
            // Each child is measured with the pager's width spec and no height limit. With no
            // children the height stays 0.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec,
                        android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            // Pins the pager to the tallest child's height before the normal ViewPager measure
            // runs.
            heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that this class's onSaveInstanceState did not create goes straight to the
        // superclass and leaves the direction unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        // Restores the saved direction, then hands the nested ViewPager state to the superclass.
        layoutDirection = ss.direction;
        super.onRestoreInstanceState(ss.superState);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        boolean isNewLayoutDirectionRTL = layoutDirection == LAYOUT_DIRECTION_RTL;
        // Returns early when the resolved direction matches the current one, so repeated callbacks
        // cause no page reset.
        if (isNewLayoutDirectionRTL == (this.layoutDirection == LAYOUT_DIRECTION_RTL)) return;

        // Layout direction changed: make sure to preserve current state
        PagerAdapter adapter = super.getAdapter();
        // Read while layoutDirection still holds the old direction, so this is the logical item
        // under the old mapping. It is 0 when no adapter is set.
        int currentItem = adapter != null ? getCurrentItem() : 0;

        this.layoutDirection = isNewLayoutDirectionRTL ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR;
        if (adapter != null) {
            // The order of steps matters. The direction is flipped first. notifyDataSetChanged
            // then makes the pager ask getItemPosition again under the new mapping. Finally,
            // setCurrentItem maps the same logical item with the new direction, so the user stays
            // on it.
            adapter.notifyDataSetChanged();
            setCurrentItem(currentItem);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state together with the direction, and onRestoreInstanceState
        // unpacks both.
        return new SavedState(superState, layoutDirection);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is passed through without a wrapper.
        adapter = adapter != null ? new NoScrollRtlPagerAdapter(adapter) : null;
        super.setAdapter(adapter);
        // Moves to logical item 0, which in RTL is internal page getCount() - 1, the rightmost
        // page.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem(adapter != null && isRtl() ? adapter.getCount() - item - 1 : item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Wrapped but not stored in listenerMap, so it cannot be removed through
        // removeOnPageChangeListener.
        ViewPager.OnPageChangeListener rtlListener = new NoScrollRtlPageListener(listener);
        super.setOnPageChangeListener(rtlListener);
    }

    /**
     * Sits between the pager and the caller's adapter and mirrors each position argument while
     * isRtl() is true. In left-to-right, positions pass through unchanged.
     */
    private class NoScrollRtlPagerAdapter extends PagerAdapterWrapper {

        NoScrollRtlPagerAdapter(PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        @Deprecated
        public void destroyItem(android.view.View container, int position, Object object) {
            super.destroyItem(container, (isRtl() ? getCount() - position - 1 : position), object);
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            super.destroyItem(container, (isRtl() ? getCount() - position - 1 : position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // In RTL, a real position is mirrored, and POSITION_UNCHANGED becomes POSITION_NONE,
            // because a change in the page count moves every mirrored index and the pager must
            // then rebuild the page. Example with 4 pages: position 0 is reported as 3.
            int position = super.getItemPosition(object);
            if (isRtl()) {
                if (position != PagerAdapter.POSITION_NONE && position != PagerAdapter.POSITION_UNCHANGED) {
                    position = getCount() - position - 1;
                } else {
                    position = PagerAdapter.POSITION_NONE;
                }
            }

            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle((isRtl() ? getCount() - position - 1 : position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth((isRtl() ? getCount() - position - 1 : position));
        }

        @Override
        public Object instantiateItem(View source, int position) {
            return super.instantiateItem(source, (isRtl() ? getCount() - position - 1 : position));
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            return super.instantiateItem(container, (isRtl() ? getCount() - position - 1 : position));
        }

        @Override
        public void setPrimaryItem(android.view.View container, int position, Object object) {
            super.setPrimaryItem(container, (isRtl() ? getCount() - position - 1 : position), object);
        }

        @Override
        public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, (isRtl() ? getCount() - position - 1 : position), object);
        }
    }

    private class NoScrollRtlPageListener implements ViewPager.OnPageChangeListener {
        private final ViewPager.OnPageChangeListener delegate;

        NoScrollRtlPageListener(ViewPager.OnPageChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In RTL, turns the internal scroll (page on the left, offset toward the right) into a
            // logical one. The pixel offset is first extended by the part of the width the page
            // does not fill, then whole pages are stepped until it is no longer positive. Example:
            // width 1000, 5 full-width pages, internal position 2 with 300 px. The loop ends at
            // position 3 with -700 px, which becomes logical position 1 with 700 px and offset
            // 0.7. With 0 px the loop does not run, and 2 maps to 2 with offset 0.
            int viewPagerWidth = getWidth();
            PagerAdapter adapter = RTLNoScrollSlideViewPager.super.getAdapter();
            if (isRtl() && adapter != null) {
                int itemCount = adapter.getCount();

                float pageWidth = adapter.getPageWidth(position);
                positionOffsetPixels += (int) ((1 - pageWidth) * viewPagerWidth);
                while (position < itemCount && positionOffsetPixels > 0) {
                    position++;
                    positionOffsetPixels -= (int) (adapter.getPageWidth(position) * viewPagerWidth);
                }

                position = itemCount - position - 1;
                positionOffsetPixels = -positionOffsetPixels;
                positionOffset = positionOffsetPixels / (adapter.getPageWidth(position) * viewPagerWidth);
            }
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = RTLNoScrollSlideViewPager.super.getAdapter();
            // Mirrors the selected internal page back to the logical index the caller used.
            delegate.onPageSelected(isRtl() && adapter != null ? adapter.getCount() - position - 1 : position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll states carry no position and pass through unchanged.
            delegate.onPageScrollStateChanged(state);
        }
    }

    /**
     * The parcel layout is the superclass state followed by the direction int. The reading
     * constructor and writeToParcel keep that same order.
     */
    public static class SavedState implements Parcelable {

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, null);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
                return new SavedState(in, classLoader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final Parcelable superState;
        private final int direction;

        private SavedState(Parcelable superState, int direction) {
            this.superState = superState;
            this.direction = direction;
        }

        private SavedState(Parcel in, ClassLoader classLoader) {
            if (classLoader == null) {
                // When no class loader is given, it falls back to the one that loaded SavedState,
                // which is used to read the nested superclass state.
                classLoader = getClass().getClassLoader();
            }
            this.superState = in.readParcelable(classLoader);
            this.direction = in.readInt();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeInt(direction);
        }
    }
}
