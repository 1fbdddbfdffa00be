/*
 * Holds one MediaPlayer at a time and sends its video into a TextureView's surface. play releases
 * any earlier player, view and surface, installs itself as the view's texture listener and starts
 * an asynchronous prepare; onPrepared then starts playback unless onPause came first. Every entry
 * point shares the prepared and paused flags. Pause, resume and isPlaying touch the player only
 * once it is prepared, and release resets prepared so that later calls skip a released player.
 */
package com.zt.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The one video player of the app: plays a video URL into a TextureView with MediaPlayer. Playing another video
 * releases the one before.
 */
public class IjkVideoPlayerManager implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {
    /**
     * Created lazily by getInstance; every caller shares this one manager and so this one player.
     */
    private static IjkVideoPlayerManager instance;
    private MediaPlayer player;
    private TextureView view;
    private Surface surface;
    private boolean prepared;
    /**
     * Set by onPause and cleared by play and onResume, so a pause that arrives during the
     * asynchronous prepare still holds when onPrepared runs.
     */
    private boolean paused;

    public static synchronized IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    /**
     * Plays url into view; it starts as soon as it is prepared.
     */
    public void play(String url, TextureView view) {
        release();
        this.view = view;
        paused = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        view.setSurfaceTextureListener(this);
        // A texture that already exists gets no further available callback, so the surface is
        // attached here. The player must be created before this point because the callback hands
        // the surface to it.
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            release();
        }
    }

    public void onPause() {
        paused = true;
        if (prepared) {
            player.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (prepared) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        if (view != null) {
            view.setSurfaceTextureListener(null);
            view = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * The view the current video plays into, or null.
     */
    TextureView getView() {
        return view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (!paused) {
            mp.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
