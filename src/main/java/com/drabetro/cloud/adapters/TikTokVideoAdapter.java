/*
 * Binds full-screen short-video pages, each showing a thumbnail, title, like, collection and
 * comment counts, and a view count. It hides the interaction panels for web-page videos. Each bind
 * also registers the item's video URL with PreloadManager under the adapter position. Detaching
 * the view removes that task using the position saved on the holder. TikTokViewHolder keeps
 * references to the video container, player view and thumbnail for playback code elsewhere.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.tiktok.component.TikTokView;
import com.xjmty.ksdqrmtzx.R;

import java.text.DecimalFormat;
import java.util.List;

import video.player.cache.preload.PreloadManager;

public class TikTokVideoAdapter extends BaseQuickAdapter<NewItem, TikTokVideoAdapter.TikTokViewHolder> {
    private Context context;
    int playingPosition = -1;
    boolean autoPlay = true;

    public TikTokVideoAdapter(Context context, int layoutResId, List<NewItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final TikTokViewHolder holder, final NewItem item) {
        // The else branch shows the views again because holders are recycled between web-page and
        // normal videos.
        if (item.isWAPVideo) {
            holder.getView(R.id.ll_comment).setVisibility(View.GONE);
            holder.getView(R.id.ll_interaction).setVisibility(View.GONE);
            holder.getView(R.id.rl_show).setVisibility(View.GONE);
            holder.getView(R.id.tv_titles).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_comment).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_interaction).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_show).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_titles).setVisibility(View.VISIBLE);
        }
        if (item.getIs_digged() == 1) {
            Glide.with(context).load(R.drawable.tiktoklike_like).into((ImageView) holder.getView(R.id.iv_like));
        } else {
            Glide.with(context).load(R.drawable.tiktoklike_not).into((ImageView) holder.getView(R.id.iv_like));
        }
        if (item.getIs_collected() == 1) {
            Glide.with(context).load(R.drawable.tiktok_is_collection).into((ImageView) holder.getView(R.id.iv_collection));
            ((TextView) holder.getView(R.id.txt_collection_num)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
            // When the item is collected but the count is still 0, shows 1 so the number agrees
            // with the filled icon, e.g. collection 0 with is_collected 1 shows "1".
            if (item.getCollection() == 0) {
                holder.setText(R.id.txt_collection_num, (item.getCollection() + 1) + "");
            } else {
                holder.setText(R.id.txt_collection_num, item.getCollection() + "");
            }
        } else {
            Glide.with(context).load(R.drawable.tiktok_colliction).into((ImageView) holder.getView(R.id.iv_collection));
            holder.setText(R.id.txt_collection_num, item.getCollection() + "");
            ((TextView) holder.getView(R.id.txt_collection_num)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }
        if (item.getIs_digged() == 1) {
            ((TextView) holder.getView(R.id.txt_like_num)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
            // Same rule as the collection count: a liked item whose digg count is 0 shows "1".
            if (item.getDigg() == 0) {
                holder.setText(R.id.txt_like_num, (item.getDigg() + 1) + "");
            } else {
                holder.setText(R.id.txt_like_num, item.getDigg() + "");
            }
        } else {
            holder.setText(R.id.txt_like_num, item.getDigg() + "");
            ((TextView) holder.getView(R.id.txt_like_num)).setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }
        holder.setText(R.id.tv_titles, item.getTitle());
        holder.setText(R.id.txt_comment_num, item.getComments() + "");
        // Hidden when pv is 0 or below.
        holder.getView(R.id.look_num).setVisibility(item.getPv() > 0 ? View.VISIBLE : View.GONE);
        // Above 10000 the count is shown in tens of thousands plus the localized unit and watch
        // strings, e.g. 25300 becomes "2.5" followed by them; exactly 10000 takes the plain
        // branch.
        if (item.getPv() > 10000) {
            holder.setText(R.id.look_num, formatCount(item.getPv()) + context.getResources().getString(R.string.ten_thousand) + context.getResources().getString(R.string.watch));
        } else {
            holder.setText(R.id.look_num, item.getPv() + context.getResources().getString(R.string.watch));
        }
        // A null or empty video is replaced with "", so getVideo no longer returns null for this
        // item.
        if (!TextUtils.isEmpty(item.getVideo())) {
            PreloadManager.getInstance(context).addPreloadTask(item.getVideo(), holder.getAdapterPosition());
        } else {
            item.setVideo("");
        }
        // Saved because onViewDetachedFromWindow uses it to find the item whose preload task to
        // remove.
        holder.position = holder.getAdapterPosition();
        Glide.with(context).load(item.getThumb()).placeholder(android.R.color.black).into(holder.thumbView);
    }


    @Override
    public void onViewDetachedFromWindow(TikTokViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Removes the preload task that convert queued for this page's video URL.
        PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(getData().get(holder.position).getVideo());
    }


    public class TikTokViewHolder extends BaseViewHolder {
        public int position;
        public FrameLayout videoContainer;
        public TextView openView;
        public TikTokView tikTokView;
        public ImageView thumbView;

        public TikTokViewHolder(View view) {
            super(view);
            // Stores the holder as the view's tag, so code that only has the item view can get
            // back the holder and its player views.
            itemView.setTag(this);
            videoContainer = itemView.findViewById(R.id.video_container);
            tikTokView = itemView.findViewById(R.id.tiktok_View);
            // The thumbnail is looked up inside TikTokView, so it must be part of that view's
            // layout.
            thumbView = tikTokView.findViewById(R.id.iv_thumb);
            openView = itemView.findViewById(R.id.tv_open);
        }
    }

    /**
     * Divides by 10000 and keeps one decimal with no unit, e.g. 12345 gives "1.2"; the "0.0"
     * pattern keeps a leading zero for values under 1.
     */
    public String formatCount(int count) {
        DecimalFormat formatter = new DecimalFormat("0.0");
        return formatter.format(count / 10000.0f);
    }
}
