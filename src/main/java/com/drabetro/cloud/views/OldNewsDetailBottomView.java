package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.helper.ZanHelper;
import com.xjmty.ksdqrmtzx.R;

import common.app.core.db.DbManager;

/**
 * The bottom bar of an article: the comment entry, and the praise and collect states. A praise is kept in the
 * local table zans.
 */
public class OldNewsDetailBottomView extends LinearLayout implements View.OnClickListener {

    private final TextView commentView;
    private final TextView praiseView;
    private final TextView collectView;
    private NewItem item;

    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_news_detail_bottom, this);
        commentView = findViewById(R.id.news_bottom_comment);
        praiseView = findViewById(R.id.news_bottom_praise);
        collectView = findViewById(R.id.news_bottom_collect);
        praiseView.setOnClickListener(this);
        collectView.setOnClickListener(this);
    }

    /** Shows the item's states: praised if the zans table holds it, collected as the item says. */
    public void bindItem(NewItem item) {
        this.item = item;
        praiseView.setSelected(ZanHelper.queryZanByContentId(getContext(), null, item.getContentid(), null));
        collectView.setSelected(item.getIs_collected() == 1);
    }

    public void setOnCommentClickListener(View.OnClickListener listener) {
        commentView.setOnClickListener(listener);
    }

    public boolean isPraised() {
        return praiseView.isSelected();
    }

    public boolean isCollected() {
        return collectView.isSelected();
    }

    /** Praises the item once, keeping the praise in the zans table. */
    public void praise() {
        if (item == null || isPraised()) {
            return;
        }
        ZanData zan = new ZanData();
        zan.contentid = item.getContentid();
        DbManager.getInstance(getContext()).insert("zans", zan);
        praiseView.setSelected(true);
    }

    /** Collects the item, or takes it out of the collection. */
    public void collect() {
        if (item == null) {
            return;
        }
        item.setIs_collected(isCollected() ? 0 : 1);
        collectView.setSelected(item.getIs_collected() == 1);
    }

    @Override
    public void onClick(View v) {
        if (v == praiseView) {
            praise();
        } else {
            collect();
        }
    }
}
