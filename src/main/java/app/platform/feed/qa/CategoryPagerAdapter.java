/*
 * Pages through a platform account's categories, creating one PlatformCategoryFragment per
 * category with the account id, category id and category name as arguments. setDetail must be
 * called before any page is created, because getItem reads the account id from the stored detail.
 * setCategories replaces the list and notifies the pager.
 */
package app.platform.feed.qa;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.platform.feed.category.PlatformCategoryFragment;
import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.util.List;

public class CategoryPagerAdapter extends BaseFragmentPagerAdapter {

    private List<PlatformCategoryEntity> categories;
    private PlatformDetailEntity detail;
    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager stays empty until setCategories is called.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Does not guard a null list, so it relies on only being asked for positions below
        // getCount.
        return categories.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // With no categories no fragment is created and null is returned.
        if (categories == null || categories.size() <= 0) return null;
        Fragment fragment = new PlatformCategoryFragment();
        Bundle bundle = new Bundle();
        // Reading detail here means setDetail has to run first, or this line dereferences null.
        bundle.putString("accountId",detail.getAccountId());
        bundle.putString("categoryId",categories.get(position).getCategory_id());
        bundle.putString("categoryName",categories.get(position).getName());
        fragment.setArguments(bundle);
        return fragment ;
    }

    /**
     * The pager adds and removes pages only when told the data changed, so the notify is needed
     * after swapping the list.
     */
    public void setCategories(List<PlatformCategoryEntity> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setDetail(PlatformDetailEntity detail) {
        this.detail = detail;
    }
}
