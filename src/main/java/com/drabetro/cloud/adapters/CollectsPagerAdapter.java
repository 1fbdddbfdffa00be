/*
 * Each page's count and title come from items, but its fragment comes only from the position. Page
 * 0 lists collected news, and every other page lists videos.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.CollectsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of "my collections", one per tab: the collected articles (0), then the collected videos (1).
 */
public class CollectsPagerAdapter extends FragmentPagerAdapter {

    private List<NewItem> items = new ArrayList<>();

    public CollectsPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(List<NewItem> items) {
        // Keeps the caller's list itself, and a null list makes getCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the video page, so a third item would show videos again.
        return CollectsFragment.newInstance(position == 0 ? CollectsFragment.TYPE_NEWS : CollectsFragment.TYPE_VIDEO);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
