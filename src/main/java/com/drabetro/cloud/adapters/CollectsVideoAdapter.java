/*
 * Lays out video items as cells a third of the screen wide, each showing a thumbnail, title and
 * watch count. Cell size is recomputed on every bind from the screen width and a spacing dimension
 * looked up by name. Counts of 10000 and up are shortened to tens of thousands with a "w" suffix.
 */
package com.drabetro.cloud.adapters;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ScreenUtils;
import com.xjmty.ksdqrmtzx.R;

import java.text.DecimalFormat;

public class CollectsVideoAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {
    public CollectsVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Counts below 10000 print as they are; otherwise the count is divided by 10000 and kept to
     * one decimal, e.g. 12345 gives 1.2345, printed as "1.2w".
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return "" + count;
        }
        DecimalFormat formatter = new DecimalFormat("#.0");
        return formatter.format(count / 10000.0) + "w";
    }

    @Override
    protected void convert(BaseViewHolder holder, NewItem item) {

        ImageView thumbView = holder.findView(R.id.iv_thumb);

        TextView titleView = holder.findView(R.id.tv_title);
        TextView lookNumView = holder.findView(R.id.tv_look_num);
        RelativeLayout rlLayout = holder.findView(R.id.rl_layout);
        int interval = dimenFromDp(4);
        // Subtracts one spacing from the screen width and divides by three, e.g. a 1080 px screen
        // with 12 px spacing gives (1080-12)/3 = 356 px wide and height 166*356/124 = 476, keeping
        // a 124:166 ratio.
        int itemWidth = (int) ((ScreenUtils.getScreenWidth(getContext()) - interval) / 3f);
        int itemHeight = 166 * itemWidth / 124;
        rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        Glide.with(getContext()).load(item.getThumb()).into(thumbView);
        titleView.setText(item.getTitle());
        lookNumView.setText(getContext().getResources().getString(R.string.watch_num) + formatCount(item.getPv()));
    }

    protected int dimenFromDp(int dp) {
        Resources resources = getContext().getResources();
        // Looks up a dimen resource named like DIMEN_4DP by name; if none exists the id is 0,
        // getDimensionPixelSize throws, and the catch leaves the spacing at 0.
        int resId = resources.getIdentifier("DIMEN_" + dp + "DP", "dimen", getContext().getPackageName());
        int dimen = 0;
        try {
            dimen = resources.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dimen;

    }
}
