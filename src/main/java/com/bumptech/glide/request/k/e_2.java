package com.bumptech.glide.request.k;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Base target that shows resources in an {@link android.widget.ImageView} and
 * starts them while they are {@link Animatable}.
 *
 * @param <Z> The type of resource displayed in the {@link android.widget.ImageView}.
 */
public abstract class e_2<Z> extends j<ImageView, Z> implements com.bumptech.glide.request.l.b_2.a_2 {
  /**
   * Held only while the last shown resource is animatable, so onStart and onStop can resume or
   * pause it; null otherwise.
   */
  private Animatable h;

  public e_2(ImageView view) {
    super(view);
  }

  /**
   * Starts an animatable resource at once and drops any earlier one, so a non-animatable resource
   * leaves nothing for the lifecycle to restart.
   */
  private void e(Z resource) {
    if (resource instanceof Animatable) {
      h = (Animatable) resource;
      h.start();
    } else {
      h = null;
    }
  }

  /**
   * The view is set before the animation starts, so the animation runs on what is on screen.
   */
  private void h(Z resource) {
    g(resource);
    e(resource);
  }

  @Override
  public void onStart() {
    if (h != null) {
      h.start();
    }
  }

  @Override
  public void onStop() {
    if (h != null) {
      h.stop();
    }
  }

  protected abstract void g(Z resource);

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    // Passing null clears the resource and the held animatable before the placeholder is shown.
    h(null);
    f(placeholder);
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    h(null);
    f(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // Stopped before h(null) drops the reference; afterwards it could no longer be stopped.
    if (h != null) {
      h.stop();
    }
    h(null);
    f(placeholder);
  }

  @Override
  public void onResourceReady(Z resource, com.bumptech.glide.request.l.b_2<? super Z> transition) {
    // When a transition takes over, it sets the view itself, so only the animation bookkeeping
    // remains.
    if (transition == null || !transition.a(resource, this)) {
      h(resource);
    } else {
      e(resource);
    }
  }

  public void f(Drawable drawable) {
    ((ImageView) c).setImageDrawable(drawable);
  }
}
