/*
 * Adds, attaches and detaches page fragments on one transaction. The transaction opens at the
 * first instantiateItem or destroyItem of an update and is committed in finishUpdate. primaryItem
 * tracks the shown page, so only that fragment has its menu and user-visible hint on.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager of fragments, each added to the fragment manager under its page's tag (getItemTag, by default the
 * position) and detached when its page goes, so that a page that comes back finds its fragment again.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * The transaction opened during the current update, or null between updates.
     */
    private FragmentTransaction transaction;
    /**
     * The fragment last made primary; compared by identity.
     */
    private Fragment primaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /** The tag the page's fragment is kept under; it changes when the page's content does. */
    public String getItemTag(int position) {
        return String.valueOf(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The tag joins the container id and the item tag: container id 7 and position 3 give
        // "7:3". A changed item tag makes a new fragment.
        String tag = container.getId() + ":" + getItemTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment found under the tag is reattached, so it keeps its state.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the shown one start hidden from the menu and user-visible hint.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detached, not removed, so instantiateItem can find it again by tag.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Runs the batch at once, even after state is saved. Clearing the field makes the next
            // update open a new transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The fragment's view is the page view, so pages match by identity.
        return ((Fragment) object).getView() == view;
    }
}
