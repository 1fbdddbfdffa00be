/*
 * Opens each service screen through ServicesFixture.open with the extras a tile passes, and checks
 * where it lands. The mall, invite and service screens are checked as LinkActivity pages by title
 * and loaded url: a local service builds its url from the id in "from", while any other uses its
 * "url" extra as given. The native list fetches its rows from trs_url, and tapping a row starts
 * NewsDetailActivity with that row's NewItem.
 */
package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.NativeListAty;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.invite.InviteActivity;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that services open, each with the extras ServiceNavigator gives it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest extends ServicesFixture {

    /**
     * The parameter is a LinkActivity, so every screen passed in here is a LinkActivity subtype.
     * Checks the title bar text and the last url loaded into link_webview.
     */
    private static void assertPage(LinkActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.link_webview)).getLastLoadedUrl());
    }

    @Test
    public void theMallShowsTheServersMallPage() {
        assertPage(open(IntegarlMallActivity.class, new Intent().putExtra("name", "Points mall").putExtra("pageSource", "")),
                "Points mall", server.origin() + "/page/mall");
    }

    @Test
    public void theInviteScreenShowsTheServersInvitePage() {
        assertPage(open(InviteActivity.class, new Intent().putExtra("name", "Invite friends").putExtra("pageSource", "")),
                "Invite friends", server.origin() + "/page/invite");
    }

    @Test
    public void aLocalServiceShowsTheServersPageForItsId() {
        // With local true the url comes from the id: "from" 10099 gives /page/service-10099 on the
        // server origin.
        assertPage(open(NewServiceActivity.class, new Intent().putExtra("local", true).putExtra("from", "10099").putExtra("name", "Weather")),
                "Weather", server.origin() + "/page/service-10099");
    }

    @Test
    public void anOtherServiceShowsItsUrl() {
        String url = server.origin() + "/page/service-hotlines";
        // With local false, the url extra is loaded unchanged.
        assertPage(open(NewServiceActivity.class, new Intent().putExtra("local", false).putExtra("url", url).putExtra("name", "Hotlines")),
                "Hotlines", url);
    }

    @Test
    public void theNativeListShowsTheItemsAtItsUrlAndATapOpensOne() throws Exception {
        NativeListAty list = open(NativeListAty.class, new Intent().putExtra("title", "Notices")
                .putExtra("trs_url", server.origin() + "/v2/trs/native?id=notices").putExtra("list_type", -1).putExtra("list_show_type", "0"));
        assertEquals("Notices", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        ListView rows = list.findViewById(R.id.native_list);
        // The rows arrive after the server answers, so this polls until both are there.
        Await.until(() -> rows.getAdapter().getCount() == 2);
        // The adapter's items are row titles; index 1 is the second row.
        assertEquals("Spring fair in the old town", rows.getAdapter().getItem(1));
        // Taps position 1 with id 1 and no row view.
        rows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's NewItem travels as a Serializable extra and carries contentid 1002.
        assertEquals("1002", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }
}
