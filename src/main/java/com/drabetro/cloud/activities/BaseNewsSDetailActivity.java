/*
 * Loads the first page of a news item's comment topic and feeds it to a CommentAdapter, with hot
 * and newest comments each placed under a header entry. initData reads the NewItem from the intent
 * and finishes the activity if it is missing. loadComments then requests page 1.
 * handleCommentResponse either rebuilds the shared comments list, computes pageCount and moves
 * pageIndex to 2, or appends a later page and advances pageIndex. comments and commentAdapter are
 * used without null checks, so a subclass has to assign both before a fresh response arrives.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.Comment;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TopicLoadResp;
import com.drabetro.cloud.helper.CommentHelper;
import com.drabetro.cloud.views.ArticleWebView;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public abstract class BaseNewsSDetailActivity extends BaseActivity {
    protected NewItem newItem;
    /**
     * 1-based page number, set to 2 after a fresh load so the next request asks for the second
     * page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected int appId;
    protected String contentId;
    protected long topicId;
    protected ArrayList<CommentEntity> comments;
    protected int pageCount;
    protected CommentAdapter commentAdapter;
    protected boolean hasExtra;
    protected ArticleWebView webView;
    /**
     * loading goes true when loadComments sends a request and false through stopLoading; canLoad
     * goes false when the first-page response is null.
     */
    protected boolean loading = false, canLoad = true;
    protected LinearLayout noCommentLayout;

    protected void stopLoading() {
        loading = false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            // Without a NewItem there is nothing to load, so appId and contentId are left unset.
            finishActi(this, 1);
            return;
        }
        appId = newItem.getAppid();
        contentId = newItem.getContentid();
    }

    @Override
    protected void initView() {
        noCommentLayout = findView(R.id.no_comment_layout);
    }

    /**
     * Returns an empty list for null input (a response without a comments list) and for empty input.
     */
    protected ArrayList<CommentEntity> convertComments(ArrayList<Comment> mComments) {
        if (mComments == null)
            return new ArrayList<>();
        ArrayList<CommentEntity> comments = new ArrayList<>();
        // Copies fields one by one; list fields such as childComment and attachments are assigned
        // by reference, so the entity and the source Comment share them.
        for (int i = 0; i < mComments.size(); i++) {
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setCreate_time(mComments.get(i).create_time);
            commentEntity.comment_id = mComments.get(i).comment_id;
            commentEntity.content = mComments.get(i).content;
            commentEntity.support_count = mComments.get(i).support_count;
            commentEntity.oppose_count = mComments.get(i).oppose_count;
            commentEntity.reply_count = mComments.get(i).reply_count;
            commentEntity.top = mComments.get(i).top;
            commentEntity.ip = mComments.get(i).ip;
            commentEntity.ip_location = mComments.get(i).ip_location;
            commentEntity.from = mComments.get(i).from;
            commentEntity.passport = mComments.get(i).passport;
            commentEntity.score = mComments.get(i).score;
            commentEntity.metadata = mComments.get(i).metadata;
            commentEntity.childComment = mComments.get(i).childComment;
            commentEntity.comments = mComments.get(i).comments;
            commentEntity.attachments = mComments.get(i).attachments;
            commentEntity.reply_id = mComments.get(i).reply_id;
            comments.add(commentEntity);
        }
        return comments;
    }

    /**
     * Used for section header rows: id 0 and the header text as content.
     */
    protected CommentEntity createCommentEntity(int commentId, String title) {
        CommentEntity commentEntity = new CommentEntity();
        commentEntity.content = title;
        commentEntity.comment_id = commentId;
        return commentEntity;
    }

    protected List<CommentEntity> markCommentInfo(List<CommentEntity> list) {
        for (CommentEntity commentEntity : list) {
            // newItem is one shared object, so every entry links to it and sees the same isVisible
            // flag.
            newItem.isVisible = false;
            commentEntity.comment_content_info = newItem;
        }
        return list;
    }

    /**
     * This base version ignores the flag and only clears the loading state.
     */
    protected void onLoadFinished(boolean showNoCommentLayout) {
        stopLoading();
    }

    protected void handleCommentResponse(boolean isfresh, TopicLoadResp entity) {
        if (isfresh) {
            loading = false;
            stopLoading();
            topicId = entity.topic_id;
            commentAdapter.setTopicId(topicId);
            comments.clear();
            if (entity.hots != null && !entity.hots.isEmpty()) {
                comments.add(createCommentEntity(0, getString(R.string.hot_comments)));
                comments.addAll(convertComments(entity.hots));
            }
            if (entity.comments != null && !entity.comments.isEmpty()) {
                comments.add(createCommentEntity(0, getString(R.string.new_comments)));
                comments.addAll(convertComments(entity.comments));
            }
            // Ceiling division, for example cmt_sum 45 with pageSize 20 gives 45/20 = 2, plus 1,
            // so 3 pages, while cmt_sum 40 gives exactly 2.
            pageCount = entity.cmt_sum % pageSize != 0 ? entity.cmt_sum / pageSize + 1 : entity.cmt_sum / pageSize;
            pageIndex = 2;
            commentAdapter.setComments(markCommentInfo(comments));
            loadCommentStates();
        } else {
            // A null entity.comments becomes an empty list in convertComments, so only pageIndex
            // changes.
            pageIndex++;
            commentAdapter.addComments(markCommentInfo(convertComments(entity.comments)));
            stopLoading();
        }
    }

    public void loadComments() {
        if (TextUtils.isEmpty(contentId)) {
            showToast(R.string.article_parameter_wrong);
            stopLoading();
            return;
        }
        loading = true;
        pageIndex = 1;
        CommentHelper.loadTopicComments(this, true, topicId, contentId, pageIndex, pageSize, appId, new CommentHelper.TopicCommentsCallback() {
            @Override
            public void onLoadSuccess(boolean isFresh, TopicLoadResp entity) {
                // A null response stops further loading and reports the no-comment case to
                // onLoadFinished; the isFresh argument is ignored and non-null responses are
                // always treated as fresh.
                if (entity == null) {
                    canLoad = false;
                    onLoadFinished(true);
                } else {
                    handleCommentResponse(true, entity);
                }
            }

            @Override
            public void onLoadFailed(String message) {
                stopLoading();
            }
        });

    }

    /**
     * The two caches load independently. Each callback replaces the adapter's map only when it
     * receives a non-null map, so a missing cache keeps the current state.
     */
    protected void loadCommentStates() {
        CommentHelper.loadLikedCache(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> likedCache) {
                if (likedCache != null) {
                    commentAdapter.setLikedMap(likedCache);
                }
            }
        });

        CommentHelper.loadReportedCache(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> reportedCache) {
                if (reportedCache != null) {
                    commentAdapter.setReportedMap(reportedCache);
                }
            }
        });
    }
}
