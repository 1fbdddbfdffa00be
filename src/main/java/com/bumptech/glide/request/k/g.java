package com.bumptech.glide.request.k;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A target that, once its resource is ready, hands itself back to {@code e}
 * on the main thread.
 *
 * @param <Z> The type of resource to be loaded.
 */
public final class g<Z> extends c_2<Z> {
  /**
   * Shared by all instances; message 1 carries the target as obj and is handled on the main
   * looper.
   */
  private static final Handler d =
          new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
              if (message.what == 1) {
                ((g<?>) message.obj).a();
                return true;
              }

              return false;
            }
          });

  private final com.bumptech.glide.g e;

  private g(com.bumptech.glide.g glideContext, int width, int height) {
    super(width, height);
    this.e = glideContext;
  }

  public static <Z> g<Z> b(com.bumptech.glide.g glideContext, int width,
                                             int height) {
    return new g<>(glideContext, width, height);
  }

  /**
   * Deliberately empty: clearing must not hand the target back a second time.
   */
  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onResourceReady(Z resource, com.bumptech.glide.request.l.b_2<? super Z> transition) {
    // Hands the work off instead of calling a() directly, so a() always runs on the main thread
    // whatever thread delivered the resource.
    d.obtainMessage(1, this).sendToTarget();
  }

  /**
   * Runs on the main thread via the handler.
   */
  void a() {
    e.d(this);
  }
}
