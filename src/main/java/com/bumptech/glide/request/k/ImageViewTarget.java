/*
 * Displays a loaded resource, a placeholder or an error drawable in an ImageView, and keeps an
 * Animatable resource running in step with the host lifecycle. Each load callback goes through
 * setResourceInternal, which hands the resource to the subclass's setResource and then records it
 * and starts it if it is Animatable. onStart and onStop then restart or stop whatever was
 * recorded. onResourceReady skips setResource when the transition reports that it displayed the
 * resource itself.
 */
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
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
  /**
   * Most recent resource that implemented Animatable, or null when the latest resource did not.
   */
  private Animatable animatable;

  public ImageViewTarget(ImageView view) {
    super(view);
  }

  /**
   * Replaces the reference on every call, so a null or non-animatable resource drops the old
   * animatable without stopping it.
   */
  private void maybeUpdateAnimatable(Z resource) {
    if (resource instanceof Animatable) {
      animatable = (Animatable) resource;
      animatable.start();
    } else {
      animatable = null;
    }
  }

  private void setResourceInternal(Z resource) {
    setResource(resource);
    maybeUpdateAnimatable(resource);
  }

  @Override
  public void onStart() {
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    if (animatable != null) {
      animatable.stop();
    }
  }

  protected abstract void setResource(Z resource);

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    // Passing null clears the subclass's resource and the animatable reference before the
    // placeholder is shown.
    setResourceInternal(null);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    setResourceInternal(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // Stopped before setResourceInternal(null) drops the reference; afterwards it could no longer be
    // stopped.
    if (animatable != null) {
      animatable.stop();
    }
    setResourceInternal(null);
    setDrawable(placeholder);
  }

  @Override
  public void onResourceReady(Z resource, Transition<? super Z> transition) {
    // A transition returning true has already put the resource on the view, so only the animatable
    // bookkeeping runs.
    if (transition == null || !transition.transition(resource, this)) {
      setResourceInternal(resource);
    } else {
      maybeUpdateAnimatable(resource);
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
