/*
 * Starts a CmsServer on a free port before the class and stops it after. It then builds the home
 * activity against that server and forces a 1080 by 1920 layout. The visible text is printed
 * depth-first, and the frame is rendered to a PNG. GraphicsMode NATIVE makes Robolectric draw real
 * pixels, so the saved image shows the actual screen rather than a blank bitmap.
 */
package com.drabetro.cloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppTabActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cms.CmsServer;
import keystore.AndroidKeyStoreProvider;

/**
 * The app's start (README): the server stand-in on a free port, then the Application and the home screen under
 * Robolectric; prints the screen's visible text and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // This is the same order TestServer.startServer uses: the keystore provider is installed
        // first, then the server is started.
        AndroidKeyStoreProvider.install();
        // TestServer.start binds port 0, so the OS picks a free port. It writes the server's
        // origin into the app.server system property before the activity is built.
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        HomeAppTabActivity activity = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // An explicit EXACTLY measure and layout give the view tree the same 1080 by 1920 size as
        // the bitmap drawn below, independent of the default window size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Server stand-in at " + server.origin());
        System.out.println("Screen text:");
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void printText(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. TextView subclasses such as buttons and edit fields are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
