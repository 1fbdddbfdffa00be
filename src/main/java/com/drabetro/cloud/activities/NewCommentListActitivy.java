/*
 * Shows every comment on one article in a pull-to-refresh list split into a hot section and a new
 * section, and opens ReplyCommentActivity to write a comment. Pull-down, including the first
 * programmatic pull, runs refreshComments, which reloads page 1 through
 * CommentHelper.loadTopicComments. handleCommentResponse then rebuilds the list, records topicId
 * and computes totalPages from cmt_sum. Pull-up runs loadMoreComments for the page held in page
 * while page - 1 is below totalPages. The loading flag is set before each request and cleared by
 * finishLoading, so refresh and load-more never overlap. After a reply, onActivityResult reloads
 * the list and shows the returned draft in descView.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.Comment;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TopicLoadResp;
import com.drabetro.cloud.helper.CommentHelper;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.flyco.roundview.RoundLinearLayout;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 评论列表页面
 */

public class NewCommentListActitivy extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Backing list handed to the adapter; each refresh clears it and rebuilds it, header rows
     * included.
     */
    private ArrayList<CommentEntity> comments;
    private PullToRefreshListView commentListView;
    /**
     * 写评论默认显示内容
     */
    public static String draftText;
    /**
     * 头布局
     */
    protected View titleLayout;
    protected TextView leftBackView, writeView, emojiView;
    protected TextView descView;
    protected TextView titleView;
    protected RoundLinearLayout videoCommentLayout;
    private CommentAdapter commentAdapter;
    private LoadingView loadingView;
    /**
     * 当前页码、每页条数、总页数
     */
    private int page = 1, pageSize = 20, totalPages;
    /**
     * 评论主题id
     */
    private long topicId;
    /**
     * True while a page request is running. Pull-down, pull-up and the retry click all check it,
     * so only one request runs at a time.
     */
    private boolean loading = false;
    /**
     * Read once in initData; when it is false, the write row only shows a toast.
     */
    private boolean canComment;
    /**
     * 文档id
     */
    private String contentId;
    /**
     * 站点id
     */
    private String shareSiteId;
    /**
     * 跳转地址
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    /**
     * app id
     */
    private int appId;

    @Override
    protected int getLayoutId() {
        return R.layout.new_aty_comments_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent's topicSourceId becomes contentId. If it is missing, refreshComments stops
        // with a toast instead of sending a request.
        contentId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        shareSiteId = getIntent().getStringExtra("share_site_id");
        title = getIntent().getStringExtra("title");
        canComment = ActivityUtils.isCanComment(this);
        // draftText is static and shared by every instance. Resetting it here keeps a draft left
        // on an earlier comment page from showing on this one.
        draftText = "";
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(Color.WHITE);
        videoCommentLayout = findView(R.id.rl_video_comment);
        titleView = findView(R.id.titleTV);
        leftBackView = findView(R.id.title_left);
        leftBackView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, leftBackView, R.string.txicon_top_back_48, R.color.color_B6B6B6);
        TextView text = findView(R.id.title_middle);
        text.setText(R.string.all_comments);
        titleView.setText(R.string.all_comments);
        text.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        commentListView = findView(R.id.comment_floor_listview);
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(this);
        writeView = findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);
        emojiView = findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_comment_emoji, com.zt.player.R.color.color_999999, true);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                if (!loading) {
                    loadingView.showLoading();
                    refreshComments();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the space of the emoji icon, so the write row's layout
        // does not shift.
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            emojiView.setVisibility(View.INVISIBLE);
        }
        descView = findView(R.id.comment_desc);
    }

    @Override
    protected void afterViewInit() {
        commentAdapter = new CommentAdapter(this);
        comments = new ArrayList<>();
        // Placeholder section titles with id 0 give the adapter rows before the first response;
        // handleCommentResponse replaces them.
        comments.add(createCommentEntity(0, this.getResources().getString(R.string
                .hot_comments)));
        comments.add(createCommentEntity(0, this.getResources().getString(R
                .string.new_comments)));
        commentAdapter.setComments(comments);
        page = 1;
        // The list stays hidden behind the loading view until the first response chooses between
        // showing the list and showing the empty screen.
        commentListView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        commentListView.getRefreshableView().setAdapter(commentAdapter);
        commentListView.getRefreshableView().setSelector(new BitmapDrawable());
        // Starts a programmatic pull-down, which reaches onPullDownToRefresh and so runs the first
        // refreshComments.
        commentListView.doPullRefreshing(true, 50);
    }

    /**
     * 创建评论
     */
    private CommentEntity createCommentEntity(int id, String content) {
        // Only content, comment_id and title are filled in; the callers pass id 0 with a section
        // title as the content.
        CommentEntity comment = new CommentEntity();
        comment.content = content;
        comment.comment_id = id;
        comment.title = this.title;
        return comment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 500 is the request code used to start ReplyCommentActivity. After a posted reply,
            // page 1 is reloaded so the new comment appears, then the returned draft updates the
            // prompt.
            if (requestCode == 500) {
                refreshComments();
                showDraft(data);
            }
        }
    }

    /**
     * 获取草稿
     */
    private CharSequence getDraft() {
        return draftText;
    }

    /**
     * 添加文档信息
     */
    private List<CommentEntity> attachContentInfo(List<CommentEntity>
                                                          comments) {
        CommentEntity comment;
        // Gives every comment a new NewItem that carries the article's appId, contentId and title,
        // with isVisible set to false. The entries are changed in place and the same list is
        // returned.
        for (int i = 0; i < comments.size(); i++) {
            comment = comments.get(i);
            NewItem newsItem = new NewItem();
            newsItem.setAppid(appId);
            newsItem.setContentid(shareSiteId);
            newsItem.setContentid(contentId);
            newsItem.setTitle(title);
            newsItem.isVisible = false;
            comment.comment_content_info = newsItem;
        }
        return comments;
    }

    /**
     * 刷新最新评论
     */
    public void refreshComments() {
        // This check runs before loading is set, so an empty contentId leaves loading false and
        // the list idle.
        if (TextUtils.isEmpty(contentId)) {
            showToast(R.string.article_parameter_wrong);
            finishLoading();
            return;
        }
        loading = true;
        // A refresh always restarts at page 1, however far load-more had reached.
        page = 1;
        CommentHelper.loadTopicComments(this, true, topicId, contentId, page, pageSize,
                appId, new CommentHelper.TopicCommentsCallback() {
                    @Override
                    public void onLoadFailed(String msg) {
                        finishLoading();
                        loadingView.showLoadFailed();
                    }

                    @Override
                    public void onLoadSuccess(boolean isFresh, TopicLoadResp topicLoadResp) {
                        // A null response is shown as "no comments" rather than as a load failure.
                        if (topicLoadResp == null) {
                            showEmptyOrFail(true);
                            return;
                        }
                        handleCommentResponse(true, topicLoadResp);
                    }
                });
    }

    /**
     * 显示缺省页或失败页
     */
    private void showEmptyOrFail(boolean isEmpty) {
        finishLoading();
        if (isEmpty) {
            // With isEmpty false, only the pull indicators are finished and the current screen is
            // left as it is.
            loadingView.setFailLayout(R.string.no_comments);
        }
    }

    /**
     * 处理返回数据
     */
    private void handleCommentResponse(boolean refresh, TopicLoadResp topicLoadResp) {
        if (refresh) {
            loading = false;
            finishLoading();
            commentListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
            // topicId comes from the first-page response; loadMoreComments reuses it, and it is
            // passed to ReplyCommentActivity. It stays 0 until a response arrives.
            topicId = topicLoadResp.topic_id;
            commentAdapter.setTopicId(topicId);
            // Each header row is added only when its section has entries, so a response with no
            // comments leaves the list empty and brings up the empty screen below.
            comments.clear();
            if (topicLoadResp.hots != null && !topicLoadResp.hots.isEmpty()) {
                comments.add(createCommentEntity(0, this.getResources()
                        .getString(R.string.hot_comments)));
                comments.addAll(convertComments(topicLoadResp.hots));
            }
            if (topicLoadResp.comments != null && !topicLoadResp.comments.isEmpty
                    ()) {
                comments.add(createCommentEntity(0, this.getResources().getString(R
                        .string.new_comments)));
                comments.addAll(convertComments(topicLoadResp.comments));
            }
            /**
             * 第一次计算至多需要显示的页数
             */
            int remaind = topicLoadResp.cmt_sum % pageSize;
            // Ceiling division of cmt_sum by pageSize. For example, 45 comments with a page size
            // of 20 give 2 full pages with remainder 5, so totalPages becomes 3. Exactly 40 gives
            // 2, and 0 gives 0.
            totalPages = topicLoadResp.cmt_sum / pageSize;
            /**
             * 有余数时多算一页
             */
            totalPages = remaind != 0 ? totalPages + 1 : totalPages;
            // Page 1 is now loaded, so the next load-more asks for page 2; page always holds the
            // next page to fetch.
            page = 2;
            commentAdapter.setComments(attachContentInfo(comments));
            if (comments.isEmpty()) {
                commentListView.setVisibility(View.INVISIBLE);
                loadingView.showEmptyLayout(getEmptyIconRes(), R.string.no_comments);
            } else {
                loadingView.showSuccess();
                commentListView.setVisibility(View.VISIBLE);
            }
            updateLoadMoreState();
            // Liked and reported states are fetched after every refresh and given to the adapter
            // when the cached maps arrive.
            loadUserStates();
        } else {
            // page moves one past the page just received, keeping it equal to the next page to
            // fetch.
            page++;
            // A later page without a comments list appends nothing, because convertComments
            // returns an empty list for null.
            commentAdapter.addComments
                    (attachContentInfo
                            (convertComments(topicLoadResp.comments)));
            finishLoading();
            updateLoadMoreState();
        }
    }

    /**
     * 加载当前用户相关状态数据
     * 包括赞过状态，举报状态
     */
    private void loadUserStates() {
        /**
         * 获取点赞的最新记录
         */
        CommentHelper.loadLikedCache(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> likedMap) {
                // A null map leaves the adapter's current liked states unchanged; the reported map
                // below is handled the same way.
                if (likedMap != null) {
                    commentAdapter.setLikedMap(likedMap);
                }
            }
        });
        /**
         * 获取举报的最新记录
         */
        CommentHelper.loadReportedCache(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> reportedMap) {
                if (reportedMap != null) {
                    commentAdapter.setReportedMap(reportedMap);
                }
            }
        });
    }

    /**
     * 将Comment转换为CommentEntity
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        // Null input (a response without a comments list) gives an empty list.
        if (comments == null) return new ArrayList<>();
        ArrayList<CommentEntity> list = new ArrayList<>();
        CommentEntity comment;
        for (int i = 0; i < comments.size(); i++) {
            comment = new CommentEntity();
            comment.setCreate_time(comments.get(i).create_time);
            comment.comment_id = comments.get(i).comment_id;
            comment.content = comments.get(i).content;
            comment.support_count = comments.get(i).support_count;
            comment.oppose_count = comments.get(i).oppose_count;
            comment.reply_count = comments.get(i).reply_count;
            comment.top = comments.get(i).top;
            comment.ip = comments.get(i).ip;
            comment.ip_location = comments.get(i).ip_location;
            comment.from = comments.get(i).from;
            comment.passport = comments.get(i).passport;
            comment.score = comments.get(i).score;
            comment.metadata = comments.get(i).metadata;
            comment.childComment = comments.get(i).childComment;
            comment.comments = comments.get(i).comments;
            comment.attachments = comments.get(i).attachments;
            comment.reply_id = comments.get(i).reply_id;
            list.add(comment);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:           //关闭
                // finishActi is overridden below to set RESULT_OK before the activity closes.
                finishActi(this, 1);
                break;
            case R.id.comment_floor_write_layout:
                if (canComment) {
                    // Same guard as in refreshComments: without an article id, the reply screen is
                    // not opened.
                    if (contentId == null || contentId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", shareSiteId);
                    intent.putExtra("draft", getDraft());
                    // The result comes back to onActivityResult under request code 500.
                    startActivityForResult(intent, 500);
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
        }
    }

    @Override
    protected void finishActi(Activity acti, int type) {
        // Every close through finishActi reports RESULT_OK to the caller, whether or not a comment
        // was written.
        setResult(RESULT_OK);
        super.finishActi(acti, type);
    }

    /**
     * 展示草稿
     */
    private void showDraft(Intent data) {
        if (data == null) {
            return;
        }
        // The returned draft is stored in the static field, so getDraft passes it to the next
        // ReplyCommentActivity.
        draftText = data.getStringExtra("draft");
        CharSequence txt ;
        // An empty draft restores the default write prompt. Otherwise the draft label is shown in
        // #e84827 and the draft text in #999999.
        if (TextUtils.isEmpty(draftText)) {
            txt = getString(R.string.write_comment);
        } else {
            /**
             * 在草稿前加入特定的内容显示
             */
            String beginTxt = getString(R.string.comment_draft);
            String formatTxt = "<font color='%1$s'>%2$s</font>" + "<font color='%3$s'>%4$s</font>";
            String beginColor = "#e84827";
            String endColor = "#999999";
            String
                    format = String.format(formatTxt, beginColor, beginTxt,
                    endColor, draftText);
            // Html.fromHtml turns the two font tags into colored text spans for descView.
            txt = Html.fromHtml(format);
        }
        descView.setText(txt);
    }

    protected int getEmptyIconRes() {
        return R.drawable.loading_sofa;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Ignored while a request is running, so a pull during load-more does not start a second
        // request.
        if (!loading)
            refreshComments();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // page - 1 is the number of pages already loaded; for example, page 3 means pages 1
            // and 2 are shown. More is loaded only while that count is below totalPages.
            if (page - 1 < totalPages) {
                loadMoreComments();
            } else {
                finishLoading();
                commentListView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    /**
     * 加载评论列表
     */
    private void loadMoreComments() {
        // Fetches the page held in page, using the topicId from the last refresh.
        loading = true;
        CommentHelper.loadTopicComments(this, false, topicId, contentId, page, pageSize,
                appId, new CommentHelper.TopicCommentsCallback() {
                    @Override
                    public void onLoadFailed(String msg) {
                        // A failed later page only finishes the indicators. page is unchanged, so
                        // the next pull-up retries the same page.
                        finishLoading();
                    }

                    @Override
                    public void onLoadSuccess(boolean isFresh, TopicLoadResp
                            topicLoadResp) {
                        if (topicLoadResp == null) {
                            showEmptyOrFail(false);
                            return;
                        }
                        handleCommentResponse(false, topicLoadResp);
                    }
                });
    }

    /**
     * 刷新完毕
     */
    private void finishLoading() {
        loading = false;
        commentListView.onPullDownRefreshComplete();
        commentListView.onPullUpRefreshComplete();
    }

    /**
     * 更新加载更多信息
     */
    private void updateLoadMoreState() {
        // With totalPages 3, page 4 (after three pages) means there is no more data, while page 3
        // still offers load-more. When cmt_sum is 0, totalPages is 0 and page 2 already ends
        // loading.
        if (page > totalPages) {
            commentListView.setHasMoreData(false);
        } else {
            commentListView.setHasMoreData(true);
        }
    }
}
