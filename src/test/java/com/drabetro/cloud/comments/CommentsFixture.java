package com.drabetro.cloud.comments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The server stand-in for each test class, and the ways into the comment screens from the app's start.
 */
public abstract class CommentsFixture extends TestServer {

    /** Starts the app, then opens the article of the stand-in as a list would. */
    static NewsDetailActivity openArticle(String contentId, String title) {
        // The home screen is built first so the article opens through ActivityUtils, the way a
        // list tap opens it, rather than from a hand-built intent.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setAppid(1);
        item.setTitle(title);
        ActivityUtils.startNewsDetailActivity(home, new Intent(), new Bundle(), item, true);
        // start() builds from the next intent queued on home, so nothing else may be started on
        // home in between.
        return start(NewsDetailActivity.class, home);
    }

    /** Builds the activity that the given one started last. */
    static <T extends Activity> T start(Class<T> type, Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // built from here only once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The article page at the head of the article's list. */
    protected static WebView page(PullToRefreshListView view) {
        // Position 0 is the article page, which must head the list; the cast fails otherwise.
        return (WebView) view.getRefreshableView().getAdapter().getView(0, null, view.getRefreshableView());
    }

    static CommentAdapter rows(PullToRefreshListView view) {
        ListAdapter adapter = view.getRefreshableView().getAdapter();
        // Once the list has header views, ListView wraps the adapter in a HeaderViewListAdapter,
        // so it is unwrapped to reach the CommentAdapter.
        return (CommentAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The row of the comment with this text, -1 if none. */
    static int rowOf(PullToRefreshListView view, String content) {
        CommentAdapter rows = rows(view);
        for (int i = 0; i < rows.getCount(); i++) {
            // Section-title rows (hot, new) have comment_id 0 but still carry text in content, so
            // they are skipped to keep a title from matching.
            if (rows.getItem(i).comment_id != 0 && content.equals(rows.getItem(i).content)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the first page of the list (asked for after a short delay). */
    static CommentAdapter loaded(PullToRefreshListView view) throws InterruptedException {
        // The first page is asked for after a delay on the main looper; moving the clock 100 ms
        // lets that request go out before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list counts as loaded only when it is non-empty and its last row is a real comment,
        // not a trailing section title.
        Await.until(() -> rows(view).getCount() > 0 && rows(view).getItem(rows(view).getCount() - 1).comment_id != 0);
        return rows(view);
    }

    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row is what asks for the next page; the idle lets the posted load
        // run.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void logIn(Activity activity, String memberId, String nickname) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        // Storing the account directly counts as logged in, with no login screen and no server
        // call.
        AccountUtils.setAccountEntity(activity, account);
    }
}
