/*
 * Robolectric tests for the tip editor that the Broke tab opens. Media stands in for the device's
 * media store: it returns paths of files written to the cache dir, and the editor's gallery picker
 * lists those files. startWithMedia writes the files and registers the provider. open then logs a
 * member in, and tapSend opens the tab and taps "send a tip". Robolectric only records started
 * activities. build() therefore creates each screen from its recorded intent, and results are
 * handed back with receiveResult. tapSend builds whichever screen the tap starts: the editor, or
 * the login screen when nobody is logged in.
 */
package com.drabetro.cloud.broke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.broke.container.BrokeListFragment;

import com.drabetro.cloud.Await;
import com.drabetro.cloud.Gestures;
import com.drabetro.cloud.HomeTabs;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.activities.NewBrokeEditActivity;
import com.drabetro.cloud.comments.CommentsFixture;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.NewSpinner;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrokeEditTest extends CommentsFixture {

    /** The device's media: two images and a video, files made here. */
    public static class Media extends ContentProvider {
        /**
         * Answers media queries: URIs containing "video" give one clip, and any other URI gives
         * the two images.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : uri.toString().contains("video") ? new String[]{"clip.mp4"} : new String[]{"a.jpg", "b.jpg"}) {
                // Each row holds one value, the file path, so the query must ask for a single
                // column.
                cursor.addRow(new Object[]{new File(getContext().getCacheDir(), name).getPath()});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started; the other operations do
         * nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs the main looper's queued tasks, such as showing dialogs and delivering posted updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the device's media and starts the app. */
    static HomeAppTabActivity startWithMedia() throws Exception {
        // Grants the permissions the camera and the audio recorder check for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (String name : new String[]{"a.jpg", "b.jpg", "clip.mp4"}) {
            // Writes small files, so the paths the provider returns point at files that exist.
            Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath(), ("bytes of " + name).getBytes());
        }
        // Registers Media under the media store's authority, so queries from the app reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
    }

    /** Starts the app logged in, opens the Broke tab and taps "send a tip". */
    static NewBrokeEditActivity open(String memberId) throws Exception {
        HomeAppTabActivity home = startWithMedia();
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        // The editor shows the nickname and mobile set here, as the first test checks.
        account.setNickname("Alice");
        account.setMobile("13800000001");
        AccountUtils.setAccountEntity(home, account);
        return tapSend(home);
    }

    /** Opens the Broke tab and taps "send a tip"; the screen that opens. */
    static <T extends Activity> T tapSend(HomeAppTabActivity home) throws Exception {
        HomeTabs.open(home, R.string.tab_broke);
        // Waits for the broke menu to be loaded into AppData and for the send button to be
        // inflated.
        Await.until(() -> AppData.getInstance().getBrokeMenu(home) != null && home.findViewById(R.id.broke_home_send) != null);
        home.findViewById(R.id.broke_home_send).performClick();
        // T is chosen by the caller, and the cast is unchecked. If the tap starts a screen of
        // another class, the caller gets a ClassCastException.
        T screen = build(shadowOf(home).getNextStartedActivity());
        idle();
        return screen;
    }

    /** Builds the screen the request starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent request) throws Exception {
        // The activity class is loaded from the intent's component name, so whatever the intent
        // names gets built with that intent.
        return Robolectric.buildActivity((Class<T>) Class.forName(request.getComponent().getClassName()), request).setup().get();
    }

    /**
     * Tests call this again with the same text to make the editor re-check whether send is allowed
     * after media change.
     */
    static void fill(NewBrokeEditActivity edit, String title, String content) {
        ((EditText) edit.findViewById(R.id.newsbrokeedit_title)).setText(title);
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText(content);
    }

    static void pickType(NewBrokeEditActivity edit, int position) {
        // Tapping the spinner shows a dialog of types, and idling lets it appear.
        edit.findViewById(R.id.spinner).performClick();
        idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // findViewByPosition returns only laid-out rows, so position must be visible in the
        // dialog.
        rows.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** Taps the button, the option of its dialog, then the picker's cells and "done". */
    static void pick(NewBrokeEditActivity edit, int button, int option, int... cells) throws Exception {
        edit.findViewById(button).performClick();
        // Option 1 picks from the gallery, and option 0, used directly in a test below, starts the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Intent request = shadowOf(edit).getNextStartedActivity();
        Activity picker = build(request);
        for (int cell : cells) {
            ((GridView) picker.findViewById(R.id.gallery_grid)).performItemClick(null, cell, cell);
        }
        picker.findViewById(R.id.gallery_done).performClick();
        // The picker's result intent goes back to the editor, as the real result would.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    static View cell(NewBrokeEditActivity edit, int id, int position) {
        // Idles first, so the list reflects the last change before a cell is looked up.
        idle();
        return ((RecyclerView) edit.findViewById(id)).getLayoutManager().findViewByPosition(position);
    }

    static int count(NewBrokeEditActivity edit, int id) {
        return ((RecyclerView) edit.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void theEditorFillsTheAccountAndSendWaitsForTitleTypeAndContent() throws Exception {
        NewBrokeEditActivity edit = open("501");
        assertEquals("Alice", ((TextView) edit.findViewById(R.id.newsbrokeedit_nickname)).getText().toString());
        assertEquals("13800000001", ((TextView) edit.findViewById(R.id.newsbrokeedit_phone)).getText().toString());
        fill(edit, "Bridge closed", "");
        // The counter shows 23 once the 13-character title "Bridge closed" is set.
        assertEquals("23", ((TextView) edit.findViewById(R.id.title_left_sum)).getText().toString());
        boolean[] closed = {false};
        ((NewSpinner) edit.findViewById(R.id.spinner)).setOnDismissListener(() -> closed[0] = true);
        pickType(edit, 2);
        idle();
        assertTrue(closed[0]);
        // With a type and title but empty content, send stays off.
        assertFalse(edit.findViewById(R.id.program_status).isEnabled());
        fill(edit, "Bridge closed", "Since this morning");
        assertTrue(edit.findViewById(R.id.program_status).isEnabled());
    }

    @Test
    public void imagesArePickedPreviewedAndDroppedAndVideosPickedAgainAreNotDoubled() throws Exception {
        NewBrokeEditActivity edit = open("501");
        pick(edit, R.id.newsbrokeedit_image, 1, 0, 1);
        // Two picked images give three items, so the list holds one item beyond the images.
        assertEquals(3, count(edit, R.id.newsbrokeedit_resource_layout_image));
        cell(edit, R.id.newsbrokeedit_resource_layout_image, 1).performClick();
        Intent request = shadowOf(edit).getNextStartedActivity();
        Activity preview = build(request);
        // The second image opens in preview as "2/2".
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
        preview.findViewById(R.id.preview_delete).performClick();
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // Deleting in preview and handing back the result drops one image.
        assertEquals(2, count(edit, R.id.newsbrokeedit_resource_layout_image));
        edit.findViewById(R.id.newsbrokeedit_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, yet an item is added, which takes the count back to 3.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(3, count(edit, R.id.newsbrokeedit_resource_layout_image));

        pick(edit, R.id.newsbrokeedit_video, 1, 0);
        // The picker is opened again with no cell tapped. The video list still counts 2, so the
        // clip is not added twice.
        pick(edit, R.id.newsbrokeedit_video, 1);
        assertEquals(2, count(edit, R.id.newsbrokeedit_resource_layout_video));
        // With a title and a type but no text, the media alone allow sending; without them it is off again.
        pickType(edit, 1);
        // Deleting the cell at 0 moves the next image into place. cell() idles and looks it up
        // again, so two taps remove both images.
        cell(edit, R.id.newsbrokeedit_resource_layout_image, 0).findViewById(R.id.iv_delete).performClick();
        cell(edit, R.id.newsbrokeedit_resource_layout_image, 0).findViewById(R.id.iv_delete).performClick();
        fill(edit, "Flooded road", "");
        assertTrue(edit.findViewById(R.id.program_status).isEnabled());
        cell(edit, R.id.newsbrokeedit_resource_layout_video, 0).findViewById(R.id.iv_delete).performClick();
        fill(edit, "Flooded road", "");
        assertFalse(edit.findViewById(R.id.program_status).isEnabled());
    }

    @Test
    public void anAudioClipIsRecordedPlayedAndDeleted() throws Exception {
        NewBrokeEditActivity edit = open("501");
        edit.findViewById(R.id.newsbrokeedit_audio).performClick();
        Intent request = shadowOf(edit).getNextStartedActivity();
        Activity recorder = build(request);
        recorder.findViewById(R.id.record_button).performClick();
        // Advances the main looper's clock 3 s, so the recording time reads 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", ((TextView) recorder.findViewById(R.id.record_time)).getText().toString());
        recorder.findViewById(R.id.record_button).performClick();
        // The recorder's result carries the clip's file in its "path" extra.
        Intent clip = shadowOf(recorder).getResultIntent();
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, clip);

        View row = cell(edit, R.id.newsbrokeedit_resource_layout, 0);
        assertEquals("00:03", ((TextView) row.findViewById(R.id.audio_total)).getText().toString());
        // Registers a 3000 ms duration for the clip's file URI, so the shadow media player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + clip.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.audio_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms of playback the time shows 00:01, because the display counts whole
        // seconds.
        assertEquals("00:01", ((TextView) row.findViewById(R.id.audio_current)).getText().toString());
        // A finger drags the seek bar back to the start: the time goes on from there (two ticks during the drag's 2 s).
        SeekBar seek = row.findViewById(R.id.audio_seekbar);
        Gestures.drag(seek, seek.getWidth() / 3f, seek.getHeight() / 2f, 0, seek.getHeight() / 2f);
        assertEquals("00:02", ((TextView) row.findViewById(R.id.audio_current)).getText().toString());
        // The bar's progress and the shown time both read 2.
        assertEquals(2, seek.getProgress());
        row.findViewById(R.id.audio_delete).performClick();
        // Deleting the clip empties the audio list.
        assertEquals(0, count(edit, R.id.newsbrokeedit_resource_layout));
    }

    private static String topTitle(BrokeListFragment list) {
        // Uses BrokeTabTest's helper for the rows of a tip list.
        RecyclerView rows = BrokeTabTest.rows(list);
        return ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.broke_item_title)).getText().toString();
    }

    @Test
    public void aTipSentAfterALoginFromTheTabIsUploadedWithProgressShownAndListedAtOnceAndMyTipsFollowTheMember() throws Exception {
        HomeAppTabActivity home = startWithMedia();
        // No one is logged in, so "send a tip" starts the login screen instead of the editor.
        LoginActivity login = tapSend(home);
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice-pw");
        login.findViewById(R.id.login_submit).performClick();
        Await.until(login::isFinishing);
        home.findViewById(R.id.broke_home_mine).performClick();
        BrokeListFragment mine = BrokeTabTest.shownList(home);
        // The logged-in member's own list holds 3 tips.
        Await.until(() -> BrokeTabTest.rows(mine).getAdapter().getItemCount() == 3);
        home.findViewById(R.id.broke_home_all).performClick();
        ((RecyclerView) home.findViewById(R.id.broke_item_recycle)).getChildAt(2).performClick();
        BrokeListFragment category = BrokeTabTest.shownList(home);
        Await.until(() -> BrokeTabTest.rows(category).getAdapter().getItemCount() > 0);

        NewBrokeEditActivity edit = tapSend(home);
        fill(edit, "Bridge closed", "The north bridge is closed for repairs");
        pickType(edit, 2);
        pick(edit, R.id.newsbrokeedit_image, 1, 0);
        pick(edit, R.id.newsbrokeedit_video, 1, 0);
        edit.findViewById(R.id.program_status).performClick();
        // Confirms the send dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Not on Wi-Fi: the upload is confirmed first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A started activity shows that the upload finished and the editor opened the sent tip.
        Await.until(() -> shadowOf(edit).peekNextStartedActivity() != null);

        // The progress dialog is the second to last dialog shown, and its bar reached 100.
        ProgressBar progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.horizontal_progressbar);
        assertEquals(100, progress.getProgress());
        assertEquals(edit.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        Intent request = shadowOf(edit).getNextStartedActivity();
        Activity page = build(request);
        // The sent tip's page shows two media items, the image and the video.
        Await.until(() -> ((LinearLayout) page.findViewById(R.id.broke_detail_media)).getChildCount() == 2);
        assertEquals("Bridge closed", ((TextView) page.findViewById(R.id.broke_detail_title)).getText().toString());
        // Both lists gain the new tip on top without a manual refresh, and the member's list grows
        // from 3 to 4.
        Await.until(() -> BrokeTabTest.rows(category).getAdapter().getItemCount() > 0 && "Bridge closed".equals(topTitle(category)));
        Await.until(() -> BrokeTabTest.rows(mine).getAdapter().getItemCount() == 4);
        assertEquals("Bridge closed", topTitle(mine));

        HomeTabs.open(home, R.string.tab_mine);
        LinearLayout entries = home.findViewById(R.id.mine_entries);
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        // After the Mine tab's last entry is tapped, the member's list has no rows.
        assertEquals(0, BrokeTabTest.rows(mine).getAdapter().getItemCount());
    }

    @Test
    public void aBlacklistedMemberIsRefusedAndLeavingWithTextAsksFirst() throws Exception {
        // Member "666" is blacklisted.
        NewBrokeEditActivity edit = open("666");
        fill(edit, "Bridge closed", "Closed");
        pickType(edit, 1);
        // The blacklist check is sent once a type is chosen. Idling lets the app handle its reply
        // before send is tapped.
        Await.until(() -> server.lastParams.containsKey("/v2/broke/blacklist"));
        idle();
        edit.findViewById(R.id.program_status).performClick();
        assertEquals(edit.getString(R.string.broke_in_black_list), ShadowToast.getTextOfLatestToast());
        // Send only shows the blacklist toast, and no confirm dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // onKeyDown is called directly. Because the form has text, Back asks for confirmation
        // instead of closing the screen.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog closes the editor.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void withAnEmptyMenuTheEditorOpensAndSendStaysOff() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        // Stores an empty broke menu in the "app_data" preferences, so the editor has no types to
        // offer.
        home.getSharedPreferences("app_data", 0).edit().putString("broke_menu", "{list:[]}").commit();
        AccountUtils.setAccountEntity(home, new AccountEntity());
        // The editor is built without an intent, using a blank account.
        NewBrokeEditActivity edit = Robolectric.buildActivity(NewBrokeEditActivity.class).setup().get();
        fill(edit, "Bridge closed", "Closed");
        // Even with a title and content, send stays off when the menu has no types.
        assertFalse(edit.findViewById(R.id.program_status).isEnabled());
    }
}
