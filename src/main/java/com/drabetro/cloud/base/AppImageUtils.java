/*
 * Saves a remote image into the device's gallery. loadGalleryPic downloads the image and inserts
 * it through MediaStore on a new thread, then posts a toast on the UI thread that says whether the
 * save worked.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xjmty.ksdqrmtzx.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Images kept on the device.
 */
public class AppImageUtils {

    /**
     * Downloads the image at url and adds it to the gallery (MediaStore, Pictures, of the type the server gives), then
     * tells whether it worked.
     */
    public static void loadGalleryPic(Activity activity, String url) {
        // The network and storage work runs off the UI thread, so the caller returns at once.
        new Thread(() -> {
            boolean saved = false;
            try {
                URLConnection connection = new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The display name is the URL's last path segment, for example "b.jpg" for
                    // .../a/b.jpg; when there is none, "image" is used.
                    String name = Uri.parse(url).getLastPathSegment();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, name == null ? "image" : name);
                    // The MIME type comes from the Content-Type header the server sends.
                    values.put(MediaStore.Images.Media.MIME_TYPE, connection.getContentType());
                    // Places the file under the shared Pictures folder.
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures");
                    Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (OutputStream out = activity.getContentResolver().openOutputStream(image)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8192-byte chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Reached only when every step above succeeded; any exception skips this line and
                // leaves saved false.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int message = saved ? R.string.save_image_done : R.string.save_image_failed;
            // Toasts have to be shown on the UI thread, which is why this is posted through
            // runOnUiThread.
            activity.runOnUiThread(() -> ToastUtils.show(activity, message));
        }).start();
    }
}
