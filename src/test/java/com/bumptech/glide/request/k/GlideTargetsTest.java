/*
 * Loads a 4x4 red bitmap through Glide under Robolectric into two targets. One is an
 * ImageViewTarget that shows the bitmap in an ImageView; the other is a PreloadTarget whose
 * request the test expects to be cleared once ready. waitFor pumps the main looper so that results
 * delivered there reach the targets.
 */
package com.bumptech.glide.request.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GlideTargetsTest {

    private static Bitmap redBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** Runs the main looper until Glide's background work has delivered, as an app's frames would. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. It returns quietly on timeout, and the
        // asserts that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imageViewTargetShowsTheLoadedDrawable() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The subclass puts each delivered drawable into the view, which waitFor then polls.
        ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>(view) {
            @Override
            protected void setResource(Drawable resource) {
                view.setImageDrawable(resource);
            }
        };
        // The view is not laid out, so the size is given.
        Glide.with(RuntimeEnvironment.getApplication()).load(redBitmap()).override(4, 4).into(target);
        waitFor(() -> view.getDrawable() != null);
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        // Pixel (1,1) lies inside the 4x4 bitmap, so it must be the red the bitmap was erased to.
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(1, 1));
    }

    @Test
    public void preloadTargetClearsItselfOnceReady() throws Exception {
        RequestManager manager = Glide.with(RuntimeEnvironment.getApplication());
        PreloadTarget<Bitmap> target = PreloadTarget.obtain(manager, 4, 4);
        manager.asBitmap().load(redBitmap()).into(target);
        // into sets the request at once; the test then waits for the target to drop it.
        assertNotNull(target.getRequest());
        waitFor(() -> target.getRequest() == null);
        assertNull(target.getRequest());
    }
}
