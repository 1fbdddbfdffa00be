/*
 * Translates between the logical page indexes that callers use and the internal ones
 * SlideViewPager keeps, applying i -> getCount() - i - 1 whenever layoutDirection is RTL.
 * setAdapter wraps the caller's adapter in RtlPagerAdapter, which mirrors positions on the way to
 * the real adapter. The item getters, the item setters and RtlPageListener mirror positions on the
 * way to and from callers. listenerMap ties each caller listener to its wrapper for removal, and
 * SavedState stores the direction next to the pager state so a restore keeps the same mapping.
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

/**
 * A ViewPager which adapts to right-to-left layouts by swapping navigation at the adapter level,
 * so that starting position is always at the right.
 * Navigation is effectively right-to-left, while scrolling is left-to-right.
 * We also override the default positionOffset, introducing floating point residue error,
 * so that it matches left-to-right behavior.
 */
public class RTLSlideViewPager extends SlideViewPager {
    /**
     * Maps the listener the caller registered to the RtlPageListener that wraps it, because the
     * superclass only ever sees the wrapper. Adding the same listener again replaces its entry, so
     * only the latest wrapper can be removed through it.
     */
    private final HashMap<ViewPager.OnPageChangeListener, RtlPageListener> listenerMap = new HashMap<>();

    // 表示布局方向
    private int layoutDirection = View.LAYOUT_DIRECTION_RTL;

    public RTLSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Unknown listeners find no wrapper, and the call does nothing.
        RtlPageListener rtlListener = listenerMap.remove(listener);
        if (rtlListener != null) {
            super.removeOnPageChangeListener(rtlListener);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Mirrors against the count of the wrapping adapter. Example with 3 pages in RTL: logical
        // item 0 becomes internal page 2. Without an adapter, item passes through unchanged.
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem((adapter != null && isRtl() ? adapter.getCount() - item - 1 : item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        RtlPageListener rtlListener = new RtlPageListener(listener);
        listenerMap.put(listener, rtlListener);
        super.addOnPageChangeListener(rtlListener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's own adapter, not the wrapper. The cast depends on adapters being
        // installed through setAdapter.
        RtlPagerAdapter adapter = (RtlPagerAdapter) super.getAdapter();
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
            // Measures each child at the pager's width with an unbounded height and keeps the
            // largest result. The height is 0 when there are no children.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec,
                        android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            // An exact spec makes the superclass measure use that tallest height.
            heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Foreign states are delegated unchanged, and layoutDirection keeps its current value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        // The direction is taken from the saved state, and the nested ViewPager state goes to the
        // superclass.
        layoutDirection = ss.direction;
        super.onRestoreInstanceState(ss.superState);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        boolean isNewLayoutDirectionRTL = layoutDirection == LAYOUT_DIRECTION_RTL;
        // Nothing happens when the direction is unchanged, so repeat callbacks do not move the
        // pager.
        if (isNewLayoutDirectionRTL == (this.layoutDirection == LAYOUT_DIRECTION_RTL)) return;

        // Layout direction changed: make sure to preserve current state
        PagerAdapter adapter = super.getAdapter();
        // Captured before layoutDirection changes, so getCurrentItem still applies the old mapping
        // and yields the logical item. It falls back to 0 without an adapter.
        int currentItem = adapter != null ? getCurrentItem() : 0;

        this.layoutDirection = isNewLayoutDirectionRTL ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR;
        if (adapter != null) {
            // After the flip, notifyDataSetChanged makes the pager re-query every page through the
            // wrapper with the new mapping. setCurrentItem then maps the same logical item under
            // that mapping. Swapping these steps would convert the item with a stale mapping.
            adapter.notifyDataSetChanged();
            setCurrentItem(currentItem);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Direction travels with the superclass state and comes back through
        // onRestoreInstanceState.
        return new SavedState(superState, layoutDirection);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only a non-null adapter is wrapped, and null is passed on as is.
        adapter = adapter != null ? new RtlPagerAdapter(adapter) : null;
        super.setAdapter(adapter);
        // Selects logical item 0, which in RTL is internal page getCount() - 1. The first page
        // therefore sits at the right end.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem(adapter != null && isRtl() ? adapter.getCount() - item - 1 : item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This wrapper is not recorded in listenerMap, so removeOnPageChangeListener cannot find
        // it.
        ViewPager.OnPageChangeListener rtlListener = new RtlPageListener(listener);
        super.setOnPageChangeListener(rtlListener);
    }

    /**
     * Mirrors each position before passing it to the caller's adapter while isRtl() is true, and
     * leaves positions untouched in left-to-right. Example with 3 pages in RTL: instantiateItem(0)
     * builds the caller's page 2.
     */
    private class RtlPagerAdapter extends PagerAdapterWrapper {

        RtlPagerAdapter(PagerAdapter adapter) {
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
            // Real positions are mirrored in RTL, and POSITION_UNCHANGED becomes POSITION_NONE,
            // because a count change shifts every mirrored index and the page must be rebuilt.
            // Example with 3 pages: position 2 is reported as 0.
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

    private class RtlPageListener implements ViewPager.OnPageChangeListener {
        private final ViewPager.OnPageChangeListener delegate;

        RtlPageListener(ViewPager.OnPageChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Converts internal scroll progress into logical progress in RTL. A page narrower than
            // the pager first adds (1 - pageWidth) × width to the pixel offset, then the loop
            // steps whole pages while the offset stays positive. Example: width 1080, 3 full-width
            // pages, internal position 0 with 540 px. The loop ends at position 1 with -540 px,
            // which becomes logical position 3 - 1 - 1 = 1 with 540 px and offset 540 / 1080 =
            // 0.5.
            int viewPagerWidth = getWidth();
            PagerAdapter adapter = RTLSlideViewPager.super.getAdapter();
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
            PagerAdapter adapter = RTLSlideViewPager.super.getAdapter();
            // Converts the internal selected page back to the caller's logical index.
            delegate.onPageSelected(isRtl() && adapter != null ? adapter.getCount() - position - 1 : position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Passed through as is, because scroll states hold no page index.
            delegate.onPageScrollStateChanged(state);
        }
    }

    /**
     * Written as the superclass state, then the direction int. The parcel constructor reads them
     * back in that same order.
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
                // A null loader falls back to the one that loaded SavedState, which is used to
                // read the nested superclass state.
                classLoader = getClass().getClassLoader();
            }
            this.superState = in.readParcelable(classLoader);
            this.direction = in.readInt();
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeInt(direction);
        }
    }
}
