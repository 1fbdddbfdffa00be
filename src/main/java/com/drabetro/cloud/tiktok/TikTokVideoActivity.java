/*
 * Shows the short videos from the "list" extra as full-screen pages of a vertical RecyclerView,
 * snapped one at a time and starting at "position". One row plays at a time: playAt puts a fresh
 * TextureView into the settled row and hands it to the shared IjkVideoPlayerManager, restoring the
 * cover of the row that played before. Like and collect need a signed-in member; the server's
 * reply updates the item in place, rebinds its row and posts the item on EventBus. The player is
 * resumed, paused and released along with the screen's lifecycle.
 */
package com.drabetro.cloud.tiktok;

import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.ShortVideoCommentActitivy;
import com.drabetro.cloud.adapters.TikTokVideoAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The short-video player: the list's videos one to a screen, swiped up and down, the shown one playing. Like and
 * collect change the member's states at the server, and the changed item is posted on EventBus for the lists; the
 * comment count opens the comments over the video.
 */
public class TikTokVideoActivity extends BaseActivity {

    private List<NewItem> videos;
    private int position;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TikTokVideoAdapter adapter;
    /**
     * The row that now holds the player, or null before the first play; playAt uses it to skip a
     * repeat and to restore the previous row.
     */
    private TikTokVideoAdapter.TikTokViewHolder playing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiktok_video;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        videos = (List<NewItem>) getIntent().getSerializableExtra("list");
        // A negative position is clamped to 0. A position past the end of the list is not clamped,
        // so playAt finds no holder for it and nothing plays.
        position = Math.max(0, getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A changed row is bound again in place: the playing one keeps its player.
        recyclerView.setItemAnimator(null);
        // Makes each fling settle on one full row, so once scrolling stops the settled row is the
        // first completely visible one.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new TikTokVideoAdapter(this, R.layout.item_tiktok_video, videos);
        adapter.addChildClickViewIds(R.id.iv_like, R.id.iv_collection, R.id.ll_comment);
        adapter.setOnItemChildClickListener((a, view, pos) -> onChildClick(view, pos));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checked only when scrolling stops. If no row is fully visible this returns
                    // -1 (RecyclerView.NO_POSITION), which playAt ignores.
                    playAt(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        // Jumps without animation, so the first layout already shows the starting video.
        layoutManager.scrollToPosition(position);
    }

    @Override
    protected void afterViewInit() {
        // Posted so it runs after the first layout pass, when a ViewHolder exists for position;
        // called directly, findViewHolderForAdapterPosition would return null and nothing would
        // play.
        recyclerView.post(() -> playAt(position));
    }

    /** The shown video: plays it into a new TextureView in its row, the row before gets its cover back. */
    private void playAt(int pos) {
        TikTokVideoAdapter.TikTokViewHolder holder = pos < 0 ? null
                : (TikTokVideoAdapter.TikTokViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        // A missing holder (row not laid out, or pos -1) returns early, and so does the row
        // already playing, so settling back on the same video does not restart it.
        if (holder == null || holder == playing) {
            return;
        }
        if (playing != null) {
            // Taking the old TextureView out and showing the cover again returns the previous row
            // to its idle look.
            playing.videoContainer.removeAllViews();
            playing.thumbView.setVisibility(View.VISIBLE);
        }
        playing = holder;
        TextureView textureView = new TextureView(this);
        holder.videoContainer.addView(textureView);
        holder.thumbView.setVisibility(View.GONE);
        IjkVideoPlayerManager.getInstance().play(videos.get(pos).getVideo(), textureView);
    }

    private void onChildClick(View view, int pos) {
        NewItem item = videos.get(pos);
        // Comments open without a sign-in check; only like and collect below need one.
        if (view.getId() == R.id.ll_comment) {
            Intent intent = new Intent(this, ShortVideoCommentActitivy.class);
            intent.putExtra("topicSourceId", item.getContentid());
            intent.putExtra("app_id", item.getAppid());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            // A signed-out tap only opens the login screen; the like or collect is not carried out
            // after logging in.
            ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
            return;
        }
        // One subscriber serves both requests: either reply carries the item's fresh counts and
        // states, so all five fields are copied whichever control was tapped.
        CmsSubscriber<NewItem> subscriber = new CmsSubscriber<NewItem>(this) {
            @Override
            public void onSuccess(NewItem changed) {
                item.setDigg(changed.getDigg());
                item.setIs_digged(changed.getIs_digged());
                item.setCollection(changed.getCollection());
                item.setIs_collected(changed.getIs_collected());
                item.setComments(changed.getComments());
                // Rebinds only this row, so its counts and icons show the new states.
                adapter.notifyItemChanged(pos);
                // The list's own NewItem object, now updated, is what goes on the bus to other
                // screens.
                EventBus.getDefault().post(item);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(activity, errMsg);
            }
        };
        if (view.getId() == R.id.iv_like) {
            CTMediaCloudRequest.getInstance().requestDigg(item.getContentid(), NewItem.class, subscriber);
        } else {
            CTMediaCloudRequest.getInstance().requestCollect(item.getContentid(), NewItem.class, subscriber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IjkVideoPlayerManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IjkVideoPlayerManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {
    }
}
