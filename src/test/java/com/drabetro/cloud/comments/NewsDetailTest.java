/*
 * Drives the article detail screen against the fixture's local server. The article body is loaded
 * into a WebView that sits in the comment list, and the comment rows come from the CommentAdapter
 * behind that same list. Helpers from CommentsFixture open the screen, reach the page and wait for
 * the rows. The tests cover the page with its hot and new sections and paging, a last page emptied
 * by deletions made meanwhile, an article with no comments, and the praise link together with the
 * guide dialog.
 */
package com.drabetro.cloud.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends CommentsFixture {

    @Test
    public void anArticleShowsItsPageAndItsHotAndNewCommentsAndPagesOnScroll() throws Exception {
        NewsDetailActivity activity = openArticle("1001", "A new bridge opens over the river");
        PullToRefreshListView list = activity.findViewById(R.id.news_detail_listview);
        WebView page = page(list);
        // The page is filled asynchronously, so wait until the shadow has recorded a
        // loadDataWithBaseURL call before reading its HTML.
        Await.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("The bridge links the two halves of the town"));

        CommentAdapter rows = loaded(list);
        // 22 comments: the two with 10 likes or more are hot; the new ones come 20 to a page, newest first.
        assertEquals(activity.getString(R.string.hot_comments), rows.getItem(0).content);
        assertEquals("Comment 3 on the new bridge", rows.getItem(1).content);
        assertEquals("Comment 8 on the new bridge", rows.getItem(2).content);
        assertEquals(activity.getString(R.string.new_comments), rows.getItem(3).content);
        assertEquals("Comment 22 on the new bridge", rows.getItem(4).content);
        // 24 rows: one hot header, the two hot comments, one new header and the first 20 new
        // comments, which run from Comment 22 down to Comment 3.
        assertEquals(24, rows.getCount());

        // Scrolling to the end requests page 2 of the new comments. With 22 comments and 20 on
        // page 1, 2 are left, so the count goes from 24 to 26 and the last row is Comment 1.
        scrollToEnd(list);
        Await.until(() -> rows.getCount() == 26);
        assertEquals("Comment 1 on the new bridge", rows.getItem(25).content);
        assertEquals(View.GONE, activity.findViewById(R.id.no_comment_layout).getVisibility());
    }

    /** Another member deletes two comments while the page is open: the last page of comments comes back with none. */
    @Test
    public void aLastPageOfCommentsEmptiedMeanwhileEndsTheList() throws Exception {
        try {
            PullToRefreshListView list = openArticle("1001", "A new bridge opens over the river").findViewById(R.id.news_detail_listview);
            CommentAdapter rows = loaded(list);
            for (String id : new String[]{"1", "4"}) {
                // Each deletion goes straight to the server's URL as member 502; the response is
                // only opened and closed, and its body is not read.
                new URL(server.origin() + "/v2/comment/delete?memberid=502&commentid=" + id).openStream().close();
            }
            scrollToEnd(list);
            // The footer is the list's last child. The wait ends once it shows the no_more_data
            // text.
            TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
            Await.until(() -> footer.isShown() && list.getContext().getString(R.string.no_more_data).equals(footer.getText().toString()));
            // The empty page adds no rows, so the count stays at page 1's 24.
            assertEquals(24, rows.getCount());
        } finally {
            server.stop();
            server = start();
        }
    }

    @Test
    public void anArticleWithoutCommentsSaysSo() throws Exception {
        NewsDetailActivity activity = openArticle("1002", "Spring fair in the old town");
        // With no comments, no_comment_layout becomes visible and the adapter holds no rows at
        // all, not even the section headers.
        Await.until(() -> activity.findViewById(R.id.no_comment_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(activity.findViewById(R.id.news_detail_listview)).getCount());
    }

    @Test
    public void thePagesPraiseLinkPraisesForGoodAndTheGuideShowsOnlyOnTheFirstOpening() throws Exception {
        NewsDetailActivity first = openArticle("1002", "Spring fair in the old town");
        // The first opening shows a guide dialog; clicking both of its buttons, voice then emoji,
        // dismisses it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_voice_know).performClick();
        guide.findViewById(R.id.guide_emoji_know).performClick();
        assertFalse(guide.isShowing());

        OldNewsDetailBottomView bar = first.findViewById(R.id.news_detail_bottom);
        assertFalse(bar.isPraised());
        WebView page = page(first.findViewById(R.id.news_detail_listview));
        // Hands the page's praise link to the WebViewClient the way the WebView would on a tap;
        // the bottom bar then reports the article as praised.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cmscloudpraise://");
        assertTrue(bar.isPraised());
        first.finish();

        // Reopening the same article shows it still praised. The latest dialog is still the first
        // guide, so no new guide was shown.
        NewsDetailActivity again = openArticle("1002", "Spring fair in the old town");
        assertTrue(((OldNewsDetailBottomView) again.findViewById(R.id.news_detail_bottom)).isPraised());
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }
}
