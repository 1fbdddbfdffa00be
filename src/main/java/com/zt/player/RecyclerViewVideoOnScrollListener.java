package com.zt.player;

import android.view.TextureView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Scroll listener of a list with videos: pauses the image loader while the list is dragged (pauseOnScroll) or
 * flung (pauseOnFling), and pauses the playing video once its item has scrolled out of the list.
 */
public class RecyclerViewVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll,
                                             boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Idle always resumes loading, whatever paused it.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    // Dragging pauses image loading only with pauseOnScroll.
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    // A fling pauses image loading only with pauseOnFling.
                    imageLoader.pause();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // Runs on every scroll step, so it only checks and pauses.
        IjkVideoPlayerManager manager = IjkVideoPlayerManager.getInstance();
        TextureView view = manager.getView();
        // A scrolled-out item is removed from the list, so its video view is no longer attached.
        if (view != null && !view.isAttachedToWindow()) {
            // The video is only paused, not released, so onResume can continue it.
            manager.onPause();
        }
    }
}
