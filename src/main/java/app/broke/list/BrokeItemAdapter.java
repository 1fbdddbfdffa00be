/*
 * Feeds a recycler list of BrokeItem rows and hands view-type choice, holder creation and binding
 * to BrokeItemBinder. This adapter only keeps the list and the two values every row is bound with,
 * the setting item and the myBroke flag, both fixed at construction.
 */
package app.broke.list;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import app.broke.BrokeItemBinder;

/**
 * BrokeItem的适配器
 *
 */

public class BrokeItemAdapter extends BaseRecyclerViewAdapter<BrokeItem> {

    private NewsBrokeSettingItem settingItem;
    private boolean myBroke;

    public BrokeItemAdapter(Context context, NewsBrokeSettingItem settingItem, boolean myBroke) {
        super(context);
        this.settingItem = settingItem;
        this.myBroke = myBroke;
    }

    @Override
    public void bindItem(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The setting item and flag are the same for every row; only the BrokeItem at this
        // position changes.
        BrokeItemBinder.bind(holder, mList.get(position), settingItem, myBroke);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return BrokeItemBinder.createHolder(parent, viewType);
    }

    @Override
    public int getCustomViewType(int position) {
        return BrokeItemBinder.getViewType(mList.get(position));
    }
}
