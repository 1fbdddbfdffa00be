/*
 * Builds one list fragment per non-null menu item and pages through them. setData drops null items
 * from the menu's own list, rebuilds every fragment and, through POSITION_NONE, makes the pager
 * replace all of its pages. Titles and tags are read from the menu list by position, so they line
 * up with the fragments only because nulls were removed from that list first.
 */
package app.broke.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.broke.container.BrokeListFragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表Fragment adapter
 */
public class BrokePagerAdapter extends BaseFragmentPagerAdapter {

	private BrokeMenuEntity menu;
	private NewsBrokeSettingItem settingItem;
	private List<BaseFragment> fragments = new ArrayList<>();

	public BrokePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private BaseFragment createFragment(BrokeMenuEntity.BrokeMenuItem item) {
		if (item != null) {
			BrokeListFragment fragment = new BrokeListFragment();
			Bundle args = new Bundle();
			// Each item is stamped with the menu's page source before being serialized into the
			// fragment's arguments.
			item.setPageSource(menu.getPageSource());
			args.putSerializable("menuItem", item);
			args.putSerializable("settingsEntity", this.settingItem);
			args.putBoolean("isMyBroke",false);
			fragment.setArguments(args);
			return fragment;
		}
		return null;
	}

	private void rebuildFragments() {
		fragments.clear();
		if (menu == null) {
			return;
		}
		// Null items are dropped from the menu's list itself, so fragment positions stay its
		// indexes, which getPageTitle, getItemTag and the container's grid go by.
		menu.getList().removeAll(Collections.singleton(null));
		for (BrokeMenuEntity.BrokeMenuItem item : menu.getList()) {
			if (item == null) {
				continue;
			}
			fragments.add(createFragment(item));
		}
	}

	public void setData(BrokeMenuEntity menu, NewsBrokeSettingItem settingItem) {
		this.menu = menu;
		this.settingItem = settingItem;
		rebuildFragments();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero until setData has been called with a non-null menu.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return menu.getList().get(position).getName();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public String getItemTag(int position) {
		BrokeMenuEntity.BrokeMenuItem item = menu.getList().get(position);
		// The tag joins the item's id and name, so it changes when either one changes.
		return item.getId()+item.getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据变化时重建所有页面
		return POSITION_NONE;
	}
}
