/*
 * Feeds platform items into a header/footer recycler list by delegating creation and binding to
 * PlatformFeedBinder. The view type for each position is the item's news style code, the same code
 * PlatformFeedBinder.bindItem recomputes, so the holder created for a type is the one bindItem
 * casts to.
 */
package app.platform.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.HeaderFooterRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PlatformItemAdapter extends HeaderFooterRecyclerAdapter<PlatformItem> {

    /**
     * Kept only to be passed to the binder on each bind.
     */
    RecyclerViewWithHeaderFooter recyclerView;
    public PlatformItemAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        PlatformFeedBinder.bindItem(recyclerView,holder,mList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return PlatformFeedBinder.getViewHolder(parent, viewType);
    }

    @Override
    public int getCustomViewType(int position) {
        // Has to stay the same function used in PlatformFeedBinder.bindItem or the holder casts
        // there fail.
        return FiveNewsItemUtils.getNewsItemStyle(mList.get(position));
    }

}
