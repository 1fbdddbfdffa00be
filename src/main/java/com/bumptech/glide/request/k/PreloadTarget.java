package com.bumptech.glide.request.k;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A target that, once its resource is ready, hands itself back to {@code requestManager}
 * on the main thread.
 *
 * @param <Z> The type of resource to be loaded.
 */
public final class PreloadTarget<Z> extends CustomTarget<Z> {
  /**
   * Shared by all instances; message 1 carries the target as obj and is handled on the main
   * looper.
   */
  private static final Handler HANDLER =
          new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
              // Only message 1 is handled; any other message returns false.
              if (message.what == 1) {
                ((PreloadTarget<?>) message.obj).clear();
                return true;
              }

              return false;
            }
          });

  private final RequestManager requestManager;

  /**
   * The constructor is private, so instances come only through obtain.
   */
  private PreloadTarget(RequestManager requestManager, int width, int height) {
    super(width, height);
    this.requestManager = requestManager;
  }

  /**
   * Always a new target. width and height are the size the resource is loaded at.
   */
  public static <Z> PreloadTarget<Z> obtain(RequestManager requestManager, int width,
                                             int height) {
    return new PreloadTarget<>(requestManager, width, height);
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
    // Hands the work off instead of calling clear() directly, so clear() always runs on the main thread
    // whatever thread delivered the resource.
    HANDLER.obtainMessage(1, this).sendToTarget();
  }

  /**
   * Runs on the main thread via the handler.
   */
  void clear() {
    // This clears the request and lets go of the loaded resource. The onLoadCleared it leads to
    // does nothing.
    requestManager.clear(this);
  }
}
