package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge's photoSelect (pick up to max photos in the app's gallery, then upload them) and photoPreview (show the
 * page's images from the tapped one on).
 */
public class PhotoHandler extends JsSdkMediaHandler {

    public PhotoHandler(Activity activity, Handler handler) {
        super(activity, handler);
    }

    public void selectPhotos(int max) {
        // max is handed to the gallery as its selection limit.
        open(new Intent(activity, PicGalleryActivity.class).putExtra("max", max).putExtra("isFromJssdk", true));
    }

    /** id is the tapped image's place in urls; the tapped image's frame, the page type and the item are not used. */
    public void previewPhotos(ArrayList<String> urls, int id, int left, int top, int width, int height, int pageType,
                              NewItem item) {
        open(new Intent(activity, PicPreviewActivity.class).putStringArrayListExtra("photoList", urls).putExtra("index", id));
    }

    /** apiVersion: the server's; FileUploadTask sends to its upload endpoint. */
    public void uploadPhotos(ArrayList<String> paths, ProgressBar bar, int apiVersion) {
        List<UploadFileEntity> files = new ArrayList<>();
        for (String path : paths) {
            // Each file's index is the list size taken before adding, so three paths get 0, 1 and
            // 2.
            files.add(new UploadFileEntity(path, "image", files.size()));
        }
        // An empty path list is still handed to upload, with no files.
        upload("photoSelect", files, null, bar);
    }
}
