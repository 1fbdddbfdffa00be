/*
 * Tests the full comment list of article 1001, opened through the article screen's comment entry:
 * refresh on a pull, paging on scroll, falling back to the cache when the server is stopped, and
 * like and report marks that persist across openings. New comments are posted straight to the
 * server with an HTTP GET, so the list has something new to fetch. pullDown feeds the list a
 * synthetic drag, and the helpers from CommentsFixture find rows and wait for pages.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.NewCommentListActitivy;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.adapters.CommentAdapter;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CommentListTest extends CommentsFixture {

    /** The article's comment entry opens the list of all its comments. */
    static NewCommentListActitivy openList() {
        // The list is reached the way a reader reaches it: the article screen is opened first,
        // then its comment entry.
        NewsDetailActivity article = openArticle("1001", "A new bridge opens over the river");
        article.findViewById(R.id.news_bottom_comment).performClick();
        return start(NewCommentListActitivy.class, article);
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The gesture is down at y 10, moves to 60 and 400, and up at 400, all at x 100 and 10 ms
        // apart: a 390-pixel downward drag sharing one down time.
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void theListRefreshesOnAPullAndPagesOnScroll() throws Exception {
        PullToRefreshListView list = openList().findViewById(R.id.comment_floor_listview);
        CommentAdapter rows = loaded(list);
        // The first page holds 24 rows.
        assertEquals(24, rows.getCount());

        // openStream sends the request; closing it right away discards the answer.
        new URL(server.origin() + "/v2/comment/send?contentid=1001&memberid=502&nickname=Bob&content=Posted+meanwhile")
                .openStream().close();
        pullDown(list);
        // rowOf counts every adapter item, including entries with comment_id 0 that it never
        // matches, so index 4 has four items before it.
        Await.until(() -> rowOf(list, "Posted meanwhile") == 4);

        scrollToEnd(list);
        // After paging the list holds 27 items, and the oldest comment, number 1, is last.
        Await.until(() -> rows.getCount() == 27);
        assertEquals("Comment 1 on the new bridge", rows.getItem(26).content);
    }

    /** The second opening's answer replaces the first in the cache: with the server stopped, the list shows it. */
    @Test
    public void withTheServerStoppedAnOpenedListStillShowsItsLatestAnswerFromTheCache() throws Exception {
        // The list is opened twice, the second time after a new comment, so the cache holds an
        // answer that includes that comment.
        loaded(openList().findViewById(R.id.comment_floor_listview));
        new URL(server.origin() + "/v2/comment/send?contentid=1001&memberid=502&nickname=Bob&content=Before+the+outage")
                .openStream().close();
        loaded(openList().findViewById(R.id.comment_floor_listview));
        server.stop();
        try {
            PullToRefreshListView list = openList().findViewById(R.id.comment_floor_listview);
            assertEquals(24, loaded(list).getCount());
            // With the server stopped, the count and the new comment's place match the second
            // answer.
            assertEquals(4, rowOf(list, "Before the outage"));
        } finally {
            // The inherited server field is reassigned so that later tests of the class get a
            // running server.
            server = com.drabetro.cloud.TestServer.start();
        }
    }

    @Test
    public void likedAndReportedMarksSurviveARestart() throws Exception {
        NewCommentListActitivy screen = openList();
        PullToRefreshListView list = screen.findViewById(R.id.comment_floor_listview);
        CommentAdapter rows = loaded(list);
        // The same row index is reused after reopening, so the list must come back in the same
        // order.
        int row = rowOf(list, "Comment 20 on the new bridge");
        View view = rows.getView(row, null, list.getRefreshableView());
        // The row is liked, then reported, each by a tap.
        view.findViewById(R.id.comment_like).performClick();
        view.findViewById(R.id.comment_content).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.tv_report).performClick();
        Await.until(() -> screen.getString(R.string.thank_you_for_your_report).equals(ShadowToast.getTextOfLatestToast()));
        // The threads that saved the marks end once they are written.
        Await.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("save_comment_")));
        screen.finish();

        PullToRefreshListView again = openList().findViewById(R.id.comment_floor_listview);
        CommentAdapter rowsAgain = loaded(again);
        // The marks may arrive after the rows themselves, so the check is retried until both show.
        Await.until(() -> {
            View shown = rowsAgain.getView(row, null, again.getRefreshableView());
            return shown.findViewById(R.id.comment_like).isSelected()
                    && shown.findViewById(R.id.comment_reported).getVisibility() == View.VISIBLE;
        });
        // The next row must carry neither mark, so a mark belongs to one comment.
        View other = rowsAgain.getView(row + 1, null, again.getRefreshableView());
        assertEquals(View.GONE, other.findViewById(R.id.comment_reported).getVisibility());
        assertTrue(!other.findViewById(R.id.comment_like).isSelected());
    }
}
