package com.bumptech.glide.request.k;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A target that, once its resource is ready, hands itself back to {@code e}
 * on the main thread.
 *
 * @param <Z> The type of resource to be loaded.
 */
public final class g<Z> extends CustomTarget<Z> {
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

  private final RequestManager e;

  private g(RequestManager glideContext, int width, int height) {
    super(width, height);
    this.e = glideContext;
  }

  public static <Z> g<Z> b(RequestManager glideContext, int width,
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
  public void onResourceReady(Z resource, Transition<? super Z> transition) {
    // Hands the work off instead of calling a() directly, so a() always runs on the main thread
    // whatever thread delivered the resource.
    d.obtainMessage(1, this).sendToTarget();
  }

  /**
   * Runs on the main thread via the handler.
   */
  void a() {
    e.clear(this);
  }
}
