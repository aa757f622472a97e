package com.norbelor.lib.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.norbelor.lib.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images by URL into ImageViews, scaled down to about imageSize pixels. Bitmaps are kept in
 * a memory cache of the given share of the heap, and downloads in a folder of the app's cache with
 * at most diskCacheSize bytes (oldest files go first). While paused, fetches wait.
 */
public class ImageFetcher {
    private final int imageSize;
    private final File cacheDir;
    private final long diskCacheSize;
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private boolean paused;

    public ImageFetcher(Context context, int imageSize, String cacheDirName, int diskCacheSize, float memCacheRatio) {
        this.imageSize = imageSize;
        this.cacheDir = new File(context.getCacheDir(), cacheDirName);
        this.diskCacheSize = diskCacheSize;
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memCacheRatio)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void loadImage(final String url, final ImageView view, int placeholder) {
        Bitmap bitmap = memoryCache.get(url);
        synchronized (pending) {
            pending.put(view, url);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (loaded != null && url.equals(pending.get(view))) {
                                view.setImageBitmap(loaded);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        try {
            synchronized (this) {
                while (paused) {
                    wait();
                }
            }
            File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
            if (!file.exists()) {
                download(url, file);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            while (imageSize > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= imageSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    private void download(String url, File file) throws Exception {
        cacheDir.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        FileOutputStream out = null;
        File temp = new File(file.getPath() + ".tmp");
        try {
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtil.close(in);
            IoUtil.close(out);
            conn.disconnect();
        }
        temp.renameTo(file);
        trimDiskCache();
    }

    private synchronized void trimDiskCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > diskCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /**
     * Stops the fetches and empties the memory cache; the fetcher is not used afterwards.
     */
    public void close() {
        resume();
        executor.shutdownNow();
        memoryCache.evictAll();
    }
}
