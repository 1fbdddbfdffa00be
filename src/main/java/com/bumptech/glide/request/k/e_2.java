package com.bumptech.glide.request.k;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Base target that shows resources in an {@link android.widget.ImageView} and
 * starts them while they are {@link Animatable}.
 *
 * @param <Z> The type of resource displayed in the {@link android.widget.ImageView}.
 */
public abstract class e_2<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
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
    setDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    h(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // Stopped before h(null) drops the reference; afterwards it could no longer be stopped.
    if (h != null) {
      h.stop();
    }
    h(null);
    setDrawable(placeholder);
  }

  @Override
  public void onResourceReady(Z resource, Transition<? super Z> transition) {
    // When a transition takes over, it sets the view itself, so only the animation bookkeeping
    // remains.
    if (transition == null || !transition.transition(resource, this)) {
      h(resource);
    } else {
      e(resource);
    }
  }

  @Override
  public void setDrawable(Drawable drawable) {
    view.setImageDrawable(drawable);
  }

  @Override
  public Drawable getCurrentDrawable() {
    return view.getDrawable();
  }
}
