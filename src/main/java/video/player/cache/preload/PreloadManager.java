package video.player.cache.preload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the first part of each video a list binds into the cache folder (video-cache, one file per URL); a task is
 * cancelled when its row goes away. The player plays the video's own URL, not these files.
 */
public class PreloadManager {

    /** How much of each video is fetched ahead. */
    public static final int PRELOAD_LENGTH = 512 * 1024;

    private static PreloadManager instance;
    private final File cacheDir;
    /**
     * At most two downloads run at once; the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Task threads remove their own entries, so the map must be concurrent.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();

    private PreloadManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts fetching the first part of url, unless it is fetched or being fetched (position: the row's). */
    public void addPreloadTask(String url, int position) {
        // A URL already cached or being fetched is skipped.
        if (tasks.containsKey(url) || getCacheFile(url).exists()) {
            return;
        }
        tasks.put(url, executor.submit(() -> {
            preload(url);
            // The entry goes once the task ends, so the URL can be added again.
            tasks.remove(url);
        }));
    }

    /** Stops fetching url; what was not fetched in full is thrown away. */
    public void removePreloadTask(String url) {
        Future<?> task = tasks.remove(url);
        if (task != null) {
            // The interrupt is seen between reads, and the .part file is deleted.
            task.cancel(true);
        }
    }

    /** The cached first part of url (it exists once fetched). */
    public File getCacheFile(String url) {
        // The file name is the hex of url.hashCode().
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    private void preload(String url) {
        // Data goes to .part first, so the cache file exists only once a fetch is complete.
        File part = new File(cacheDir, Integer.toHexString(url.hashCode()) + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Asks for bytes 0-524287; a server that ignores Range still sends no more than the
            // loop reads.
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_LENGTH - 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int read;
                // Each read asks only for what is left, so at most PRELOAD_LENGTH bytes are
                // written; a shorter video ends at end of stream.
                while (total < PRELOAD_LENGTH && (read = in.read(buffer, 0, Math.min(buffer.length, PRELOAD_LENGTH - total))) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, read);
                    total += read;
                }
            } finally {
                connection.disconnect();
            }
            // A video shorter than PRELOAD_LENGTH is also kept whole.
            part.renameTo(getCacheFile(url));
        } catch (Exception e) {
            // Any failure, a cancel included, throws the partial file away.
            part.delete();
        }
    }
}
