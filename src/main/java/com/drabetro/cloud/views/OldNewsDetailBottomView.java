package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.helper.ZanHelper;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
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
        // The praise state comes from the local zans table by content id, not from the item.
        praiseView.setSelected(ZanHelper.queryZanByContentId(getContext(), null, item.getContentid(), null));
        // Collect state comes from the item, where 1 means collected.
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
        // Only once per item: an already selected praise does nothing, so no second row goes into
        // zans.
        if (item == null || isPraised()) {
            return;
        }
        ZanData zan = new ZanData();
        zan.contentid = item.getContentid();
        // Kept locally only; no server request is made for a praise.
        DbManager.getInstance(getContext()).insert("zans", zan);
        praiseView.setSelected(true);
    }

    /** Collects the item in the member's collection at the server, or takes it out; logged out, opens the login. */
    public void collect() {
        // Before bindItem there is nothing to collect.
        if (item == null) {
            return;
        }
        // When logged out, this opens the login and sends nothing.
        if (!AccountUtils.isLogin(getContext())) {
            ActivityUtils.startLoginActivity(getContext(), LoginType.LOGIN);
            return;
        }
        CTMediaCloudRequest.getInstance().requestCollect(item.getContentid(), NewItem.class, new CmsSubscriber<NewItem>(getContext()) {
            @Override
            public void onSuccess(NewItem changed) {
                // The server's answer decides the state; the view follows it, not the tap.
                item.setIs_collected(changed.getIs_collected());
                item.setCollection(changed.getCollection());
                collectView.setSelected(item.getIs_collected() == 1);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(getContext(), errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only praise and collect listen here, because the comment view gets its own listener, so
        // any other view means collect.
        if (v == praiseView) {
            praise();
        } else {
            collect();
        }
    }
}
