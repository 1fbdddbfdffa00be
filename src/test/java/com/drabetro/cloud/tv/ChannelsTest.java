/*
 * Starts a CmsServer before each test and stops it after, then walks the TV and radio screens as a
 * user would. openTile taps a named tile on the services tab, openEntry taps a Mine entry, and
 * next asserts the started activity's class before building it. rows waits for a list to reach an
 * exact count and lays it out so view holders exist for text and play. play registers a stream
 * with ShadowMediaPlayer, taps a row and checks the player's type extra and that playback started.
 * Failure tests stop the server and restart it on the same port.
 */
package com.drabetro.cloud.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.Await;
import com.drabetro.cloud.Gestures;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.TestServer;
import com.drabetro.cloud.activities.DemandNewsActivity;
import com.drabetro.cloud.activities.FiveTvBroadcastActivity;
import com.drabetro.cloud.activities.FiveTvLisActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LiveActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.activities.TrsListAty;
import com.drabetro.cloud.activities.TvBroadcastActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.utils.DeviceUtils;
import com.drabetro.cloud.views.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import cms.CmsServer;

/** The TV and radio hubs and the on-demand tabs from their service tiles; the channel lists, the player and the live list from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Reassigned when a test restarts the server, so stopServer stops whichever instance is
     * running.
     */
    private CmsServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and taps the service tile with this name: the screen it opens. */
    private static <T extends Activity> T openTile(String name, Class<T> type) throws InterruptedException {
        // next fails unless the tap started exactly this class.
        return next(tapTile(name), type);
    }

    private static HomeAppTabActivity tapTile(String name) throws InterruptedException {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.open(home, R.string.tab_service);
        GridView grid = home.findViewById(R.id.service_grid);
        // Tiles load from the server, so this waits for at least one before searching.
        Await.until(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Tiles are matched by equals on their item. Every tile with this name is tapped; with
            // no match nothing starts, and next finds no intent to read.
            if (name.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // Returns the home screen instead of the opened screen, so a caller can act first, for
        // example stop the server, and build the screen later with next.
        return home;
    }

    /** Starts the app and taps the Mine entry with this title: the screen it opens. */
    private static <T extends Activity> T openEntry(int title, Class<T> type) {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        HomeTabs.openEntry(home, title);
        return next(home, type);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call reads the next
        // screen started from that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list shows count rows, and gives them their views. */
    private static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        Await.until(() -> list.getAdapter().getItemCount() == count);
        // Robolectric does not lay views out by itself. Measuring at exactly 1000 x 2000 and
        // laying out makes the RecyclerView bind holders for the rows that fit, which
        // findViewHolderForAdapterPosition needs; rows below 2000 px get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A row is either a TextView itself or holds one with id tv_title.
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tv_title))).getText().toString();
    }

    /** Taps the row of the screen's list: the player screen, which plays url (known to the player) as type (1 video, 2 sound). */
    private static void play(Activity screen, RecyclerView list, int position, String url, int type) {
        // Registers the url with a 60000 ms duration and no preparation delay, so the shadow
        // player has media info for this source when the player sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TvBroadcastDetailActivity player = next(screen, TvBroadcastDetailActivity.class);
        // Runs the queued main-thread work, such as prepare and start, before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The type extra reads 0 when it is absent, so 0 never matches a real type.
        assertEquals(type, player.getIntent().getIntExtra("type", 0));
        assertTrue(IjkVideoPlayerManager.getInstance().isPlaying());
    }

    /** A finger pull on the hub: it asks the server for its channels again. */
    private void pullReloads(Runnable pull) throws InterruptedException {
        // Removes the last recorded request for /v2/tv/broadcast, so the wait below passes only on
        // a new request.
        server.lastParams.remove("/v2/tv/broadcast");
        pull.run();
        Await.until(() -> server.lastParams.containsKey("/v2/tv/broadcast"));
    }

    @Test
    public void tvHubLoadsOpensTheFullListAChannelAndAnOnDemandItemAndKeepsPulling() throws Exception {
        FiveTvBroadcastActivity hub = openTile("TV", FiveTvBroadcastActivity.class);
        // The TV hub shows six channels and three on-demand rows; both lists live on the hub.
        RecyclerView channels = rows(hub, R.id.recycler_view, 6);
        RecyclerView demand = rows(hub, R.id.recycler_view_danbo, 3);
        assertEquals("Documentaries", text(demand, 1));
        // On the TV hub, tv_type shows the watch_tv_channel string.
        assertEquals(hub.getString(R.string.watch_tv_channel), ((TextView) hub.findViewById(R.id.tv_type)).getText().toString());

        hub.findViewById(R.id.ll_to_more).performClick();
        FiveTvLisActivity all = next(hub, FiveTvLisActivity.class);
        // Position 4 is the fifth channel in the full list.
        assertEquals("City TV Films", text(rows(all, R.id.recycler_view, 6), 4));

        // Channel row 1 plays the second live stream as video (type 1).
        play(hub, channels, 1, "https://live.example/tv/2.m3u8", 1);

        demand.findViewHolderForAdapterPosition(1).itemView.performClick();
        DemandNewsActivity documentaries = next(hub, DemandNewsActivity.class);
        RecyclerView items = rows(documentaries, R.id.recycler_view, 2);
        assertEquals("Documentaries, part 2", text(items, 1));
        play(documentaries, items, 1, "https://vod.example/12/2.mp4", 1);

        SmartRefreshLayout refresh = hub.findViewById(R.id.smart_refresh_layout);
        // The pulls run up at the end, down at the top, then up again, and each must send a fresh
        // channel request, so pulling keeps working after a refresh.
        pullReloads(() -> Gestures.pullUpAtEnd(refresh, demand));
        pullReloads(() -> Gestures.pullDownAtTop(refresh, demand));
        pullReloads(() -> Gestures.pullUpAtEnd(refresh, demand));
    }

    @Test
    public void radioHubListsRadioChannelsAndSendsThePictureToThePlayer() throws Exception {
        // The Radio tile opens the same hub class, which shows five channels and two on-demand
        // rows.
        FiveTvBroadcastActivity hub = openTile("Radio", FiveTvBroadcastActivity.class);
        RecyclerView channels = rows(hub, R.id.recycler_view, 5);
        RecyclerView demand = rows(hub, R.id.recycler_view_danbo, 2);
        demand.findViewHolderForAdapterPosition(0).itemView.performClick();
        DemandNewsActivity morningShow = next(hub, DemandNewsActivity.class);
        // An item from a radio on-demand list plays as sound (type 2).
        play(morningShow, rows(morningShow, R.id.recycler_view, 2), 0, "https://vod.example/21/1.mp3", 2);
        hub.findViewById(R.id.ll_to_more).performClick();
        FiveTvLisActivity all = next(hub, FiveTvLisActivity.class);
        assertEquals("Country Radio", text(rows(all, R.id.recycler_view, 5), 4));
        assertEquals(hub.getString(R.string.watch_radio_channel), ((TextView) all.findViewById(R.id.title_text)).getText().toString());
        // Registered by hand instead of through play, because this test reads the itemEntity extra
        // rather than checking playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://live.example/radio/101.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        TvBroadcastDetailActivity player = next(hub, TvBroadcastDetailActivity.class);
        TvBroadcastItemEntity sent = (TvBroadcastItemEntity) player.getIntent().getSerializableExtra("itemEntity");
        assertEquals(2, player.getIntent().getIntExtra("type", 0));
        // The channel's thumbnail reaches the player through the serialized itemEntity.
        assertEquals("https://img.example/radio/101.jpg", sent.getThumb());
    }

    @Test
    public void withTheServerStoppedTheHubShowsRetryAndATapLoads() throws Exception {
        // The port is kept so the restarted server answers on the same origin the app already
        // uses.
        int port = server.port();
        // The tile is tapped while the server is still up, since the grid needs the tile list.
        HomeAppTabActivity home = tapTile("TV");
        // The server is stopped before the hub is built, so the hub's first load fails.
        server.stop();
        FiveTvBroadcastActivity hub = next(home, FiveTvBroadcastActivity.class);
        LoadingView failed = hub.findViewById(R.id.loading_view);
        // Visible but not loading is the failed state the LoadingView settles in.
        Await.until(() -> failed.getVisibility() == View.VISIBLE && !failed.isLoading());
        // Child 1 of the LoadingView holds the failure text.
        assertEquals(hub.getString(R.string.load_failed), ((TextView) failed.getChildAt(1)).getText().toString());
        server = CmsServer.start(port);
        // Tapping the failed view retries the load; once six channels arrive, the view is gone.
        failed.performClick();
        rows(hub, R.id.recycler_view, 6);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void tvBroadcastScreenListsTheChannelsOfItsType() throws Exception {
        // Both Mine entries open TvBroadcastActivity; the entry decides whether TV (six) or radio
        // (five) channels are listed.
        TvBroadcastActivity tv = openEntry(R.string.mine_tv_list, TvBroadcastActivity.class);
        assertEquals("City TV News", text(rows(tv, R.id.recycler_view, 6), 0));
        TvBroadcastActivity radio = openEntry(R.string.mine_radio_list, TvBroadcastActivity.class);
        assertEquals("News Radio", text(rows(radio, R.id.recycler_view, 5), 0));
        assertEquals(radio.getString(R.string.broadcast), ((TextView) radio.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void liveListPagesByFingerToTheEndAfterAFailedPageKeepsPullingAndARowOpensItsArticle() throws Exception {
        LiveActivity live = openEntry(R.string.live, LiveActivity.class);
        RecyclerView list = live.findViewById(R.id.recycler_view);
        // The first page holds 20 rows.
        Await.until(() -> list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = live.findViewById(R.id.smart_refresh_layout);
        int port = server.port();
        // Stopping the server makes the next page request fail.
        server.stop();
        Gestures.pullUpAtEnd(refresh, list);
        LoadingView loading = live.findViewById(R.id.loading_view);
        // Waits for the failed page load to finish before restarting.
        Await.until(() -> !loading.isLoading());
        server = CmsServer.start(port);
        Gestures.pullUpAtEnd(refresh, list);
        // After the restart the same pull loads page two: 22 rows means a last page of 2.
        Await.until(() -> list.getAdapter().getItemCount() == 22);
        // Reads SmartRefreshLayout's private mFooterNoMoreData by reflection; true means the
        // footer was marked as having no more data after the short page.
        Field noMoreData = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        noMoreData.setAccessible(true);
        assertTrue(noMoreData.getBoolean(refresh));
        // A pull up after no-more-data, then a pull down that refreshes from page 1.
        Gestures.pullUpAtEnd(refresh, list);
        Gestures.pullDownAtTop(refresh, list);
        // Waits for a page=1 request and the list back at 20, so the refresh reset paging.
        Await.until(() -> "1".equals(server.lastParams.get("/v2/live/list").get("page")) && list.getAdapter().getItemCount() == 20);
        Gestures.pullUpAtEnd(refresh, list);
        // Paging to 22 works again after the refresh.
        Await.until(() -> list.getAdapter().getItemCount() == 22);

        list.scrollToPosition(0);
        // Scrolling back to the top and idling binds a holder for row 0.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity article = next(live, NewsDetailActivity.class);
        assertEquals("4001", ((NewItem) article.getIntent().getSerializableExtra("newItem")).getContentid());
        // The article's first list row is its WebView; getView at 0 with no convertView builds it.
        ListView page = ((PullToRefreshListView) article.findViewById(R.id.news_detail_listview)).getRefreshableView();
        WebView web = (WebView) page.getAdapter().getView(0, null, page);
        // The article HTML loads asynchronously through loadDataWithBaseURL.
        Await.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Live 1: Council meeting</h1>"));
    }

    @Test
    public void onDemandTabsListEachChannelsItems() throws Exception {
        TrsListAty tabs = openTile("On demand", TrsListAty.class);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Three tabs come from the server.
        Await.until(() -> pager.getAdapter().getCount() == 3);
        assertEquals("Talk Shows", pager.getAdapter().getPageTitle(2));
        // Idles so the first tab's fragment creates its view.
        shadowOf(Looper.getMainLooper()).idle();
        // rows finds the activity's first recycler_view, which here is the first tab's list.
        assertEquals("Evening News, part 1", text(rows(tabs, R.id.recycler_view, 2), 0));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab's list is taken from its fragment's view, because the activity-level
        // lookup would return the first tab's list.
        RecyclerView third = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        Await.until(() -> third.getAdapter().getItemCount() == 3);
        // Laid out by hand for the same reason, since rows works only through the activity lookup.
        third.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        third.layout(0, 0, 1000, 2000);
        play(tabs, third, 1, "https://vod.example/13/2.mp4", 1);
        // Row 2 opens a LinkActivity with its url instead of the player.
        third.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://vod.example/13/guests.html", next(tabs, LinkActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void inUyghurTheOnDemandTabsAllShowAndSwitch() throws Exception {
        // Switches the app language to Uyghur on a separate home activity before the tile is
        // opened.
        DeviceUtils.switchLanguage(Robolectric.buildActivity(HomeAppTabActivity.class).setup().get(), "ug");
        TrsListAty tabs = openTile("On demand", TrsListAty.class);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter().getCount() == 3);
        View root = tabs.getWindow().getDecorView();
        // The whole window is laid out at 1000 x 2000 so the tabs get real sizes and positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        // The indicator's first child is the strip holding one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            View tab = strip.getChildAt(i);
            View title = tab.findViewById(R.id.tab_title);
            // Each tab must have a width and lie within the 1000 px screen, and its title must fit
            // inside its tab.
            assertTrue(tab.getWidth() > 0 && tab.getLeft() >= 0 && tab.getRight() <= 1000);
            assertTrue(title.getWidth() > 0 && title.getLeft() >= 0 && title.getRight() <= tab.getWidth());
        }
        strip.getChildAt(2).performClick();
        // The pager switches at once on the tab click, before any looper idle.
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView third = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        Await.until(() -> third.getAdapter().getItemCount() == 3);
        strip.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailedChannelListShowsItsToast() throws Exception {
        // Trs is an inner class of ServiceListEntity, so it needs an outer instance.
        ServiceListEntity.Trs trs = new ServiceListEntity().new Trs();
        // Points the list at a channel list id the server does not have.
        trs.setUrl("trs/demand?id=none");
        Robolectric.buildActivity(TrsListAty.class, new Intent().putExtra("Trs", trs)).setup();
        // The toast appears only after the asynchronous load fails, so this polls for it.
        Await.until(() -> "No such channel list".equals(ShadowToast.getTextOfLatestToast()));
    }
}
