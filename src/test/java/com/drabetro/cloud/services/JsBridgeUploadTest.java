/*
 * Covers the bridge's media commands, using a JsBridgeTest instance to open the page, tap links
 * and read answers. Setup grants audio recording, writes three small files into the cache
 * directory and registers BrokeEditTest.Media under MediaStore's authority. screen() builds
 * whatever activity a command starts, and pick() clicks grid cells and then done. uploaded() takes
 * one file entry from a successful answer. stored() finds that file among the server's received
 * uploads and reads its bytes back by URL.
 */
package com.drabetro.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.broke.BrokeEditTest;
import com.xjmty.ksdqrmtzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The bridge page's media links: what is picked or recorded reaches the server, and the page gets its URL. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeUploadTest extends ServicesFixture {

    private final JsBridgeTest bridge = new JsBridgeTest();

    @Before
    public void openTheBridgePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (String name : new String[]{"a.jpg", "b.jpg", "clip.mp4"}) {
            Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath(), ("bytes of " + name).getBytes());
        }
        // Queries against MediaStore's authority reach BrokeEditTest.Media instead of the platform
        // provider.
        Robolectric.setupContentProvider(BrokeEditTest.Media.class, MediaStore.AUTHORITY);
        bridge.openTheBridgePage();
    }

    /** Taps the page's link for the command and builds the screen it opens. */
    @SuppressWarnings("unchecked")
    private Activity screen(String command) throws Exception {
        bridge.tap(command);
        Intent request = shadowOf(bridge.page).getNextStartedActivity();
        // The class is loaded by the component name in the started intent, hence the unchecked
        // cast, and is then built and set up with that intent.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(request.getComponent().getClassName()), request).setup().get();
    }

    private static void pick(Activity picker, int... cells) {
        // Each cell index serves as both the position and the id of the click.
        for (int cell : cells) {
            ((GridView) picker.findViewById(R.id.gallery_grid)).performItemClick(null, cell, cell);
        }
        // Clicking done ends the selection; the upload and the page's answer follow from it.
        picker.findViewById(R.id.gallery_done).performClick();
    }

    /** The files uploaded for the command, as the page was told. */
    private JSONObject uploaded(String method, int index) throws Exception {
        JSONObject answer = bridge.answer(method);
        // The whole answer is the assertion message, so a failed upload shows what the page was
        // told.
        assertEquals(answer.toString(), true, answer.getBoolean("state"));
        return answer.getJSONArray("data").getJSONObject(index);
    }

    /** What the server keeps for the uploaded file: its kind and the bytes served at its URL. */
    private static String stored(JSONObject file) throws Exception {
        // Takes the first upload whose url matches; get() throws if the server received none.
        JSONObject kept = server.received("uploads").stream().map(JSONObject.class::cast)
                .filter(upload -> upload.getString("url").equals(file.getString("url"))).findFirst().get();
        try (InputStream in = new URL(file.getString("url")).openStream()) {
            // Gives, for example, "image: bytes of b.jpg": the stored kind, then the served bytes.
            return kept.getString("file_identifier") + ": " + new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void pickedPhotosAreUploadedAndThePageGetsTheirUrlsAndPreviewsPhotos() throws Exception {
        pick(screen("photoSelect"), 0, 1);
        // Cells 0 and 1 are picked, so entry 1 is b.jpg, stored as an image.
        assertEquals("image: bytes of b.jpg", stored(uploaded("photoSelect", 1)));
        Activity preview = screen("photoPreview");
        // The preview opens on the first of the two photos, hence "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aRecordedClipIsUploadedAndThePageGetsItsUrlAndDuration() throws Exception {
        Activity recorder = screen("audioRecord");
        recorder.findViewById(R.id.record_button).performClick();
        // Advancing the main looper by 3 seconds makes the recording last 3 seconds, which the
        // answer reports as duration 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // What the device's recorder writes; Robolectric's writes nothing.
        Field path = recorder.getClass().getDeclaredField("path");
        path.setAccessible(true);
        // path is private, so it is read by reflection and the clip's bytes are written to the
        // file it names.
        Files.write(Paths.get((String) path.get(recorder)), "bytes of the clip".getBytes());
        // The second click stops the recording, which leads to the upload and the page's answer.
        recorder.findViewById(R.id.record_button).performClick();
        JSONObject clip = uploaded("audioRecord", 0);
        assertEquals(3, clip.getIntValue("duration"));
        assertEquals("audio: bytes of the clip", stored(clip));
    }

    @Test
    public void aPickedVideoIsUploadedAndThePageGetsItsUrl() throws Exception {
        // Cell 0 is clip.mp4, stored as a video.
        pick(screen("videoSelect"), 0);
        assertEquals("video: bytes of clip.mp4", stored(uploaded("videoSelect", 0)));
    }
}
