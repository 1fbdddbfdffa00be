/*
 * Robolectric tests for an account's detail screen, run against the fixture server that
 * CommentsFixture provides. Each test opens the screen with open(), which passes an account id,
 * and the id decides what the server answers. The data arrives asynchronously, so every check
 * first waits with Await.until and only then reads views. The fixture server records the last
 * request for each path in server.lastParams. The retry test clears one entry there, so a new
 * request can be told apart from the first.
 */
package com.drabetro.cloud.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.platform.feed.category.PlatformCategoryFragment;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.views.LoadingView;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPageTest extends CommentsFixture {

    /** Opens an account's page as the feed and My attention do. */
    private static PublicPlatformDetailActivity open(String accountId) {
        // The screen reads the account id from the "accountid" extra. Intents that other screens
        // start carry the same key, as the tests in this document check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", accountId);
        // setup() runs create, start and resume, so the screen's network loads have already begun
        // when it returns.
        return Robolectric.buildActivity(PublicPlatformDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws if the id is missing or is not a TextView, which makes a wrong id fail the test
     * loudly.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the category page the pager shows. */
    private static RecyclerView shownPosts(PublicPlatformDetailActivity page) {
        // The pager can keep more than one category fragment attached. The visible hint selects
        // the one currently on screen.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlatformCategoryFragment && f.getUserVisibleHint()) {
                // The posts list sits inside the refresh wrapper, and its rows live in the wrapped
                // RecyclerView.
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.platform_category_list)).getRefreshableView();
            }
        }
        // Reached when no category fragment is visible yet.
        throw new AssertionError("no category shown");
    }

    @Test
    public void theHeaderTheQuestionsAndEachCategorysPosts() throws Exception {
        PublicPlatformDetailActivity page = open("1");
        View screen = page.getWindow().getDecorView();
        // The name is the last field the test waits for. The description is asserted right after
        // it, with no wait, so both must come from the same response.
        Await.until(() -> text(screen, R.id.platform_detail_name).equals("City News"));
        assertEquals("News of the city, every day.", text(screen, R.id.platform_detail_desc));
        // Account "1" has no services, so the services block stays GONE. Account "2" is the one
        // that shows it.
        assertEquals(View.GONE, page.findViewById(R.id.platform_detail_services).getVisibility());

        RecyclerView questions = page.findViewById(R.id.platform_detail_questions);
        // Both conditions are needed: the item count proves the data arrived, and the child count
        // proves at least one row is laid out to read.
        Await.until(() -> questions.getAdapter().getItemCount() == 2 && questions.getChildCount() > 0);
        assertEquals("When does the night market open?", text(questions.getChildAt(0), R.id.platform_question));
        assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.paltform_question_img_hint).getVisibility());
        questions.scrollToPosition(1);
        // Scrolling happens asynchronously. A holder for position 1 exists only once that row is
        // bound.
        Await.until(() -> questions.findViewHolderForAdapterPosition(1) != null);
        View second = questions.findViewHolderForAdapterPosition(1).itemView;
        // The image hint is hidden on the first question and shown on the second, so it follows
        // each question's own data.
        assertEquals(View.VISIBLE, second.findViewById(R.id.paltform_question_img_hint).getVisibility());

        // The indicator's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Notices", text(tabs.getChildAt(1), R.id.tab_title));
        // shownPosts is looked up again on every poll because the visible fragment can change
        // between polls. The first category starts with 5 posts.
        Await.until(() -> shownPosts(page).getAdapter().getItemCount() == 5 && shownPosts(page).getChildCount() > 0);
        assertEquals("Winter lights go on", text(shownPosts(page).getChildAt(0), R.id.news_item_title));

        // Tapping the second tab switches the pager, and the lookup then finds the "Notices"
        // fragment, which has 2 posts.
        tabs.getChildAt(1).performClick();
        Await.until(() -> shownPosts(page).getAdapter().getItemCount() == 2 && shownPosts(page).getChildCount() > 0);
        assertEquals("Water cut in the north", text(shownPosts(page).getChildAt(0), R.id.news_item_title));
        shownPosts(page).getChildAt(0).performClick();
        // Robolectric only records started activities. The recorded intent shows that the tapped
        // post carries its content id.
        assertEquals("5005", shadowOf(page).getNextStartedActivity().getStringExtra("contentid"));
    }

    /** A web page service opens its page; a service of another type shows its name and opens nothing. */
    @Test
    public void aGovernmentAccountListsItsServices() throws Exception {
        PublicPlatformDetailActivity page = open("2");
        ViewGroup services = page.findViewById(R.id.platform_detail_services);
        // The block has four children, and the test reads services at indexes 1 and 3.
        Await.until(() -> services.getChildCount() == 4);
        assertEquals(View.VISIBLE, services.getVisibility());
        TextView first = (TextView) services.getChildAt(1);
        assertEquals("Residence card", first.getText().toString());
        first.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // A web page service opens in LinkActivity.
        assertEquals(LinkActivity.class.getName(), started.getComponent().getClassName());
        // Only the suffix is checked, because the start of the URL depends on the server's origin.
        assertTrue(started.getStringExtra("url").endsWith("/page/residence"));
        TextView other = (TextView) services.getChildAt(3);
        assertEquals("Road works", other.getText().toString());
        other.performClick();
        // A service of another type leaves no recorded start, so the next started activity is
        // null.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** An account the server doesn't know: the failed view shows below the title bar, whose Back closes the page; a tap retries. */
    @Test
    public void aFailedPageKeepsItsBackAndATapOnItRetries() throws Exception {
        // The server does not know id "99", so the load fails.
        PublicPlatformDetailActivity page = open("99");
        LoadingView loading = page.findViewById(R.id.loading_view);
        Await.until(() -> !loading.isLoading());
        // The loading view's second child holds its message text.
        assertEquals(page.getString(R.string.load_failed), ((TextView) loading.getChildAt(1)).getText().toString());
        View root = page.getWindow().getDecorView();
        // Measures and lays out the whole window at a fixed 1080 by 1920 size, so that positions
        // and heights on screen are real numbers to compare.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View back = page.findViewById(R.id.title_left);
        int[] backAt = new int[2];
        int[] loadingAt = new int[2];
        back.getLocationOnScreen(backAt);
        loading.getLocationOnScreen(loadingAt);
        // The Back button must be visible, have height, and end at or above the top of the loading
        // view. This proves the failed view does not cover the title bar.
        assertTrue(back.isShown() && back.getHeight() > 0 && backAt[1] + back.getHeight() <= loadingAt[1]);

        // Removing the recorded detail request means its return can only come from the retry.
        server.lastParams.remove("/v2/platform/detail");
        loading.performClick();
        // Waits for the new request and for the reload to finish.
        Await.until(() -> server.lastParams.containsKey("/v2/platform/detail") && !loading.isLoading());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBlacklistedAccountShowsTheToastInsteadOfItsPage() throws Exception {
        // Account "4" is blacklisted, so the screen closes itself instead of showing the account.
        PublicPlatformDetailActivity page = open("4");
        Await.until(page::isFinishing);
        // The toast shows the blacklist message.
        assertEquals(page.getString(R.string.platform_isblack), ShadowToast.getTextOfLatestToast());
    }
}
