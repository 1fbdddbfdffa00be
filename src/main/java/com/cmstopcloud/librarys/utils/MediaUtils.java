package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The camera, and the shrinking of pictures before they are uploaded.
 */
public class MediaUtils {

    /** Where shrunk copies are kept until the upload is done. */
    private static final String BAK_PATH = Environment.getExternalStorageDirectory().getPath() + "/ksdqrmtzx/bak/";
    /** The longest side of an uploaded picture, in pixels. */
    private static final int MAX_SIDE = 1280;

    /** Opens the camera to take a photo into AppConfig.IMAGE_FLODER_PATH + fileName. */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        // The provider authority must be the package name plus ".fileprovider", and it must cover
        // this folder.
        File file = new File(AppConfig.IMAGE_FLODER_PATH, fileName);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Adds the photo just taken to the device's pictures. */
    public static void afterCamera(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Shrinks the pictures among the files (longest side at most MAX_SIDE, as JPEG) into copies that are uploaded
     * instead, off the main thread, then sends the message what to the handler. A picture that can't be read is
     * uploaded as it is.
     */
    public static void startTransformImageTask(List<UploadFileEntity> files, int what, Handler handler) {
        // This runs on a new thread, so the caller shouldn't touch files until the message
        // arrives.
        new Thread(() -> {
            for (UploadFileEntity file : files) {
                if ("image".equals(file.getType())) {
                    String copy = shrink(file.getPath());
                    if (copy != null) {
                        file.setUploadPath(copy);
                    }
                }
            }
            // The message is sent once every file is handled, even if no picture was shrunk.
            handler.sendEmptyMessage(what);
        }).start();
    }

    private static String shrink(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits: 4000x3000 goes 1, 2, 4, decoding at
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Copies are named by nanoTime so those made in one run don't clash.
        File copy = new File(BAK_PATH, System.nanoTime() + ".jpg");
        copy.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(copy)) {
            // Every picture is re-encoded as JPEG at quality 80, even one already small enough.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // This frees the pixels whether or not the write succeeded.
            bitmap.recycle();
        }
    }

    /** Deletes the shrunk copies. */
    public static void deleteBakFile() {
        // listFiles gives null when the folder doesn't exist.
        File[] copies = new File(BAK_PATH).listFiles();
        if (copies != null) {
            for (File copy : copies) {
                copy.delete();
            }
        }
    }
}
