/*
 * Backs a ListView that mixes section headers and comments: an entry whose comment_id is 0 is
 * drawn as a header showing its content, and any other entry is drawn as a full comment row.
 * setComments replaces the list and addComments extends it. The maps given to setLikedMap and
 * setReportedMap decide each row's like state and reported mark, and every setter redraws the
 * list. setTopicId should come before any tap on a comment's text, because that tap passes the
 * topic id on to CommentHelper's actions.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.helper.CommentHelper;
import com.xjmty.ksdqrmtzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of a comment list: section headers (comment_id 0, their text in content) and comments. A tap on a
 * comment's text opens its actions; a tap on its like count likes it once, kept in the liked cache.
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: addAll copies the given entries in, and setComments clears this list
     * in place rather than keeping the caller's list.
     */
    private final List<CommentEntity> comments = new ArrayList<>();
    /**
     * The setter stores the caller's map itself, and every CommentHelper lookup reads from it.
     */
    private HashMap<Long, Boolean> likedMap = new HashMap<>();
    private HashMap<Long, Boolean> reportedMap = new HashMap<>();
    private long topicId;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Clears and then goes through addComments, so a single notifyDataSetChanged covers both
     * steps.
     */
    public void setComments(List<CommentEntity> list) {
        comments.clear();
        addComments(list);
    }

    public void addComments(List<CommentEntity> list) {
        comments.addAll(list);
        notifyDataSetChanged();
    }

    public void setLikedMap(HashMap<Long, Boolean> likedMap) {
        this.likedMap = likedMap;
        notifyDataSetChanged();
    }

    public void setReportedMap(HashMap<Long, Boolean> reportedMap) {
        this.reportedMap = reportedMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make sure a recycled header is never handed to a comment row, or a
        // comment row to a header: type 0 for comment_id 0, type 1 otherwise.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).comment_id == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommentEntity e = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (e.comment_id == 0) {
            // Because of getItemViewType, a recycled view here is always an earlier header, so the
            // cast to TextView holds for reused and freshly inflated views alike.
            TextView header = (TextView) (view != null ? view : inflater.inflate(R.layout.item_comment_header, parent, false));
            header.setText(e.content);
            return header;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.item_comment, parent, false);
        }
        TextView content = view.findViewById(R.id.comment_content);
        TextView like = view.findViewById(R.id.comment_like);
        ((TextView) view.findViewById(R.id.comment_nick)).setText(e.passport == null ? "" : e.passport.nickname);
        ((TextView) view.findViewById(R.id.comment_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", e.create_time));
        // The mark is set on every bind, either shown or gone, so a recycled row never keeps the
        // previous comment's state.
        view.findViewById(R.id.comment_reported).setVisibility(CommentHelper.isReported(e, reportedMap) ? View.VISIBLE : View.GONE);
        content.setText(e.content);
        // The tap passes the topic id, the comment's content id and app id, the comment itself and
        // the reported map on to CommentHelper.
        content.setOnClickListener(v -> CommentHelper.showCommentActions((Activity) context, content, topicId,
                e.comment_content_info.getContentid(), e.title, null, e.comment_content_info.getAppid(), null, e, reportedMap));
        // For example, a support_count of 12 shows the like string followed by " 12".
        like.setText(context.getString(R.string.like) + " " + e.support_count);
        like.setSelected(CommentHelper.isLiked(e, likedMap));
        like.setOnClickListener(v -> {
            // Only the first tap counts, because once isLiked is true later taps do nothing. The
            // count is raised on the entity itself, the result of markLiked is saved to the cache,
            // and the redraw shows both the new count and the selected state.
            if (!CommentHelper.isLiked(e, likedMap)) {
                e.support_count++;
                CommentHelper.saveLikedCache(context, CommentHelper.markLiked(e, likedMap));
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
