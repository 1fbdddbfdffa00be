/*
 * Before each test, installs the AndroidKeyStore provider, starts a CmsServer, gives every
 * ShadowMediaPlayer source a 60-second duration and stores an account with member id 501; the
 * server stops after each test. Screens open from Mine entries, and next writes each started
 * intent to a Parcel and reads it back before building the activity, so every extra must survive
 * parcelling. layout and settle measure the window and step the main looper in 20 ms frames so
 * rows bind and scrolling finishes. The tests cover short video paging, playback, likes and
 * collections, the collections tabs and the video sections.
 */
package com.drabetro.cloud.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.Gestures;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.activities.ShortVideoActivity;
import com.drabetro.cloud.activities.ShortVideoCommentActitivy;
import com.drabetro.cloud.activities.SixCollectsNewsActivity;
import com.drabetro.cloud.adapters.ShortVideoListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.tiktok.TikTokVideoActivity;
import com.drabetro.cloud.views.SlideViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cms.CmsServer;
import keystore.AndroidKeyStoreProvider;

/** Short videos and their player, the collections and the video sections, from the Mine tab (extras parcelled). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private CmsServer server;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        server = TestServer.start();
        // The provider answers for any source, so unlike ChannelsTest no url needs registering.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AccountEntity account = new AccountEntity();
        account.setMemberid("501");
        // The stored account with member id 501 is in place before any screen opens.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static <T extends Activity> T openEntry(int title, Class<T> type) {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.openEntry(home, title);
        return next(home, type);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Writes the intent to a Parcel and rewinds to position 0 before reading, since reading
        // starts at the current position, which is the end after writing. A screen built from the
        // copy sees only extras that survive parcelling.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** Lays the screen out (1000 x 2000), as tall as a list's first rows. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        // Runs frames after layout so posted work and scrolling can finish.
        settle();
    }

    /** Runs a second of frames. */
    private static void settle() {
        // 50 steps of 20 ms run one second of main-looper time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static RecyclerView rows(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter may still be null until the screen sets it, so this checks for null before
        // reading the count.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(activity);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's player view holder (video_container): the playing row's holds the video's TextureView. */
    private static ViewGroup playing(RecyclerView pages, int position) {
        // Only the row that is playing holds a child in video_container.
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_container);
    }

    /** Opens the short videos, taps the tile at position: the player. */
    private static TikTokVideoActivity play(ShortVideoActivity grid, int position) throws InterruptedException {
        // Waits for the 20-tile first page, then taps the tile at this position.
        rows(grid, 20).findViewHolderForAdapterPosition(position).itemView.performClick();
        TikTokVideoActivity player = next(grid, TikTokVideoActivity.class);
        // Lets the player open and start before the caller looks at its pages.
        settle();
        return player;
    }

    @Test
    public void shortVideosPageByFingerToTheEndKeepPullingPlayAndKeepLikesAndCollections() throws Exception {
        ShortVideoActivity grid = openEntry(R.string.short_videos, ShortVideoActivity.class);
        RecyclerView list = rows(grid, 20);
        SmartRefreshLayout refresh = grid.findViewById(R.id.smart_refresh_layout);
        Gestures.pullUpAtEnd(refresh, list);
        // Page two adds 5 tiles, making 25.
        Await.until(() -> list.getAdapter().getItemCount() == 25);
        // The grid's second page is requested with page=2.
        assertEquals("2", server.lastParams.get("/v2/menu/more").get("page"));
        // A further pull after the last page adds nothing, and the pull down resets the list to
        // the first 20.
        Gestures.pullUpAtEnd(refresh, list);
        Gestures.pullDownAtTop(refresh, list);
        Await.until(() -> list.getAdapter().getItemCount() == 20);
        Gestures.pullUpAtEnd(refresh, list);
        Await.until(() -> list.getAdapter().getItemCount() == 25);
        // A second refresh also resets the list to the first page.
        Gestures.pullDownAtTop(refresh, list);
        Await.until(() -> list.getAdapter().getItemCount() == 20);

        // Tapping tile 3 opens the player on the same position.
        TikTokVideoActivity player = play(grid, 3);
        RecyclerView pages = player.findViewById(R.id.recycler_view);
        // The playing page holds exactly one child, the video's TextureView.
        assertEquals(1, playing(pages, 3).getChildCount());
        assertTrue(IjkVideoPlayerManager.getInstance().isPlaying());
        // After scrolling to page 4 and settling, the video moves to that page.
        pages.smoothScrollToPosition(4);
        settle();
        assertEquals(1, playing(pages, 4).getChildCount());

        View page = pages.findViewHolderForAdapterPosition(4).itemView;
        page.findViewById(R.id.iv_like).performClick();
        // The count text changes only after the server answers, so it is polled.
        Await.until(() -> "1".equals(text(page, R.id.txt_like_num)));
        page.findViewById(R.id.iv_collection).performClick();
        Await.until(() -> "1".equals(text(page, R.id.txt_collection_num)));
        // The grid's own NewItem at position 4 now shows liked and collected, so the player's
        // changes reach the grid's list even though the player was built from a parcelled intent.
        NewItem inGrid = ((ShortVideoListAdapter) list.getAdapter()).getList().get(4);
        assertEquals(1, inGrid.getIs_digged());
        assertEquals(1, inGrid.getCollection());

        // A new grid and player read the state from the server again.
        ShortVideoActivity again = openEntry(R.string.short_videos, ShortVideoActivity.class);
        TikTokVideoActivity playerAgain = play(again, 4);
        RecyclerView pagesAgain = playerAgain.findViewById(R.id.recycler_view);
        View pageAgain = pagesAgain.findViewHolderForAdapterPosition(4).itemView;
        // Position 4 is the fifth short video.
        assertEquals("Short video 5 from the river town", text(pageAgain, R.id.tv_titles));
        // The like from before is still counted, and tapping again takes it back to 0.
        assertEquals("1", text(pageAgain, R.id.txt_like_num));
        pageAgain.findViewById(R.id.iv_like).performClick();
        Await.until(() -> "0".equals(text(pageAgain, R.id.txt_like_num)));
        pageAgain.findViewById(R.id.ll_comment).performClick();
        // The comments screen receives the video's id 2005 as topicSourceId.
        assertEquals("2005", next(playerAgain, ShortVideoCommentActitivy.class).getIntent().getStringExtra("topicSourceId"));
    }

    @Test
    public void collectedArticleAndVideoAreListedOnTheirPagesAndTabsFollowThePager() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        NewItem article = new NewItem();
        article.setContentid("1002");
        // Opens article 1002's detail screen through ActivityUtils, as the app does.
        ActivityUtils.startNewsDetailActivity(home, new Intent(), new Bundle(), article, true);
        View collect = next(home, NewsDetailActivity.class).findViewById(R.id.news_bottom_collect);
        collect.performClick();
        // The collect button is selected only once the collect has gone through.
        Await.until(collect::isSelected);
        // Also collects short video 6, the seventh one, so each collections page has one row.
        View page = play(openEntry(R.string.short_videos, ShortVideoActivity.class), 6)
                .<RecyclerView>findViewById(R.id.recycler_view).findViewHolderForAdapterPosition(6).itemView;
        page.findViewById(R.id.iv_collection).performClick();
        Await.until(() -> "1".equals(text(page, R.id.txt_collection_num)));

        SixCollectsNewsActivity collects = openEntry(R.string.my_collect, SixCollectsNewsActivity.class);
        SlideViewPager pager = collects.findViewById(R.id.broke_containerpager);
        // Pager page 0 lists collected articles.
        RecyclerView news = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view);
        Await.until(() -> news.getAdapter().getItemCount() == 1);
        layout(collects);
        // The collected article's row shows the title of article 1002.
        assertEquals("Spring fair in the old town", text(news.getChildAt(0), R.id.tv_title));

        // The activity's first recycler_view is the tab bar.
        RecyclerView tabs = collects.findViewById(R.id.recycler_view);
        tabs.getChildAt(1).performClick();
        layout(collects);
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's text turns 0xFF3775F6 and an unselected one 0xFF757575.
        assertEquals(0xFF3775F6, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        RecyclerView videos = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view);
        Await.until(() -> videos.getAdapter().getItemCount() == 1);
        layout(collects);
        assertEquals("Short video 7 from the river town", text(videos.getChildAt(0), R.id.tv_title));
        // Setting the pager directly moves the highlight back, so the tabs follow the pager as
        // well as drive it.
        pager.setCurrentItem(0);
        layout(collects);
        assertEquals(0xFF3775F6, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF757575, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void videoSectionsShowTheirGridsMoreOpensTheSectionAndATappedVideoIsRead() throws Exception {
        ReadmeVideoNewsActvity module = openEntry(R.string.readme_video_news, ReadmeVideoNewsActvity.class);
        // The module lists three sections.
        RecyclerView sections = rows(module, 3);
        // The first section's first child is a row of items.
        ViewGroup circle = (ViewGroup) ((ViewGroup) sections.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        circle.getChildAt(1).performClick();
        // A tapped item's title turns 0xFF999999, marking it read.
        assertEquals(0xFF999999, ((TextView) circle.getChildAt(1).findViewById(com.zt.player.R.id.title)).getCurrentTextColor());
        View section = sections.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("The river town", text(section, com.zt.player.R.id.title));
        GridView grid = section.findViewById(R.id.gridview);
        // A section's grid on the module screen shows 4 videos.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(0xFF999999, ((TextView) grid.getChildAt(0).findViewById(com.zt.player.R.id.title)).getCurrentTextColor());

        // "More" opens the same activity for this section alone, with all 6 videos.
        section.findViewById(R.id.more_layout).performClick();
        ReadmeVideoNewsActvity more = next(module, ReadmeVideoNewsActvity.class);
        GridView all = rows(more, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridview);
        assertEquals(6, all.getAdapter().getCount());
        // The item tapped earlier stays read (0xFF999999) on the new screen, while an untapped one
        // keeps 0xFF333333.
        assertEquals(0xFF999999, ((TextView) all.getChildAt(0).findViewById(com.zt.player.R.id.title)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) all.getChildAt(1).findViewById(com.zt.player.R.id.title)).getCurrentTextColor());

        // The third section is off screen until scrolled to and settled.
        sections.scrollToPosition(2);
        settle();
        sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more_layout).performClick();
        // This section's "More" opens a web page instead of a video grid.
        assertEquals(server.origin() + "/page/fair-videos", next(module, LinkActivity.class).getIntent().getStringExtra("url"));
    }
}
