/*
 * Forwards each PagerAdapter method, the deprecated View overloads included, to one wrapped
 * adapter, so a ViewPager can use the wrapper in its place. The constructor registers an observer
 * on the wrapped adapter whose change event calls the base notifyDataSetChanged, and that tells
 * the wrapper's own observers, such as the pager, to refresh. The path runs one way:
 * notifyDataSetChanged is not overridden here and does not reach the wrapped adapter, so data
 * changes should be announced on the wrapped one.
 */
package com.drabetro.cloud.views;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter that hands every call to the adapter it wraps, and passes on the wrapped adapter's changes.
 */
public class PagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;

    public PagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Calling through super skips any override in a subclass, so only the base
                // notification runs.
                PagerAdapterWrapper.super.notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns whatever object the wrapped adapter picks as the page's key; isViewFromObject
        // and destroyItem get that same object back.
        return adapter.instantiateItem(container, position);
    }

    @Override
    @Deprecated
    public Object instantiateItem(View container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // The wrapped adapter's answer, such as POSITION_NONE, decides whether the pager rebuilds
        // the page after a change.
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
