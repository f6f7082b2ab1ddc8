package com.mivorio.dev623844.app697392;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides Asset Loading.
 */
public class AssetImageLoader {
    /**
     * Common Handler.
     */
    private final Handler handler = new Handler();

    /**
     * Images Cache.
     */
    final BitmapCache cache;

    /**
     * Worker that processes the {@link LoadRequest} queue.
     */
    private final LoaderTask loaderTask = new LoaderTask();

    /**
     * Manager queue.
     */
    private final ArrayList<LoadRequest> queue;

    /**
     * Context;
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Thread.
     */
    private Thread thread = new Thread(loaderTask);

    /**
     * Initializes a new instance.
     * @param iCache Images cache.
     * @param context Context
     */
    private AssetImageLoader(BitmapCache iCache, Context context) {
        cache = iCache;
        queue = new ArrayList<LoadRequest>();
        // Held weakly so the loader does not keep the context alive; if it is collected, queued
        // requests are dropped without a callback.
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Requests an instance.
     * @param iContext Application context.
     * @return Instance.
     */
    public static AssetImageLoader create(Context iContext) {
        // Soft references let the system reclaim cached bitmaps under memory pressure.
        return new AssetImageLoader(new SoftBitmapCache(), iContext);
    }

    /**
     * Returns the cached image, or queues the image for asynchronous loading.
     * @param imagePath image path.
     * @param callback Callback
     * @return Drawable or null
     */
    public final BitmapDrawable load(String imagePath, ImageLoadListener callback) {
        // A key can remain after its bitmap is reclaimed, so a null bitmap falls through and the
        // image is queued for loading again.
        if (cache.contains(imagePath)) {
            Bitmap bmp = cache.get(imagePath);
            if (bmp != null) {
                return new BitmapDrawable(bmp);
            }            
        }
        LoadRequest request = new LoadRequest(imagePath, callback);
        // The queue and the thread are shared with the worker, which replaces the thread with a new
        // one under this lock when it finds the queue empty.
        synchronized (queue) {
            queue.add(request);
            // A Thread cannot be started twice, so once the worker has drained the queue and
            // finished, a new one is created around the same task.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (thread.getState() == Thread.State.TERMINATED) {
                thread = new Thread(loaderTask);
                thread.start();
            }
        }
        // Null means the drawable arrives later through the callback, on the handler's thread.
        return null;
    }

    /**
     * Loads Images asynchronously.
     */
    final class LoaderTask implements Runnable {
        @Override
        public final void run() {
            // Serializes runs of the shared task so that only one thread drains the queue at a
            // time.
            synchronized (this) {
                while (true) {
                    // Requests are handled in the order they were added.
                    final LoadRequest request;
                    synchronized (queue) {
                        if (queue.size() == 0) {
                            // Still running, this thread would take no request that load() adds
                            // from now on, so load() gets a new thread to start.
                            thread = new Thread(loaderTask);
                            break;
                        }
                        request = queue.remove(0);
                    }
                    if (request == null) {
                        break;
                    }
                    if (cache.contains(request.path)) {
                        Bitmap bmp = cache.get(request.path);
                        if (bmp != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (request.callback != null) {
                                        // Read again on the handler's thread because the soft
                                        // reference may be cleared after posting; if it is, the
                                        // callback is not invoked.
                                        Bitmap bmp = cache.get(request.path);
                                        if (bmp != null) {
                                            request.callback.onLoaded(new BitmapDrawable(bmp));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }
                    Context context = null;
                    if (contextRef != null) {
                        context = contextRef.get(); 
                    }
                    if (context != null) {
                        final Resources resources = context.getResources();
                        try {
                            // If the asset cannot be opened or read, the IOException is swallowed
                            // and the callback never fires.
                            InputStream stream = resources.getAssets().open(request.path);
                            try {
                                if (!PhotoDecoder.hasMaxSize()) {
                                    int size = DecodeSize.displayLongerSide();
                                    // Non-positive sizes leave PhotoDecoder.maxWidth and
                                    // maxHeight unchanged.
                                    if (size > 0) {
                                        PhotoDecoder.maxWidth = size;
                                        PhotoDecoder.maxHeight = size;
                                    }
                                }
                                final Bitmap bmp = PhotoDecoder.decode(stream, PhotoDecoder.getMaxWidth(), PhotoDecoder.getMaxHeight());
                                if (bmp != null) {
                                    // Cached before posting so later load() calls return it at
                                    // once.
                                    cache.put(request.path, bmp);
                                    // Passing resources sets the drawable's target density from
                                    // the display metrics.
                                    final BitmapDrawable drawable = new BitmapDrawable(resources, bmp);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Runs even when decoding throws, so the asset stream is always
                                // closed.
                                stream.close();
                            }
                        } catch (IOException e) {
                            // ignore
                        }                    
                    }
                }
            }
        }
    }
    
    /**
     * Defines a loading request.
     */
    final class LoadRequest {
        /**
         * Path to image asset.
         */
        final String path;
        /**
         * Callback.
         */
        final ImageLoadListener callback;

        /**
         * Creates a new instance.
         * @param iPath path
         * @param iCallback callback
         */
        public LoadRequest(String iPath, ImageLoadListener iCallback) {
            path = iPath;
            callback = iCallback;
        }
    }

    /**
     * Image Load Listener.
     */
    public static interface ImageLoadListener {
        /**
         * On Image Loaded.
         * @param drawable Image
         */
        void onLoaded(BitmapDrawable drawable);
    }

    /**
     * Defines a contract for the thumbnail cache.
     */
    protected static interface BitmapCache {
        /**
         * Gets a cached image by id.
         * @param id ID
         * @return {@link Bitmap}
         */
        Bitmap get(String id);

        /**
         * Puts an image to the cache.
         * @param id ID
         * @param thumbnail Image
         */
        void put(String id, Bitmap thumbnail);

        /**
         * Checks whether the cache contains an image with the specified id.
         * @param id ID
         * @return <b>true</b> if the cache contains the thumbnail; <b>false</b> otherwise.
         */
        boolean contains(String id);
    }

    /**
     * Provides a storage for the soft links.
     */
    protected static final class SoftBitmapCache implements BitmapCache {
        /**
         * Map storage, written by the worker thread and read on the UI thread, so each method
         * holds the cache's lock.
         */
        private final HashMap<String, SoftReference<Bitmap>> entries =
                new HashMap<String, SoftReference<Bitmap>>();

        @Override
        public final synchronized Bitmap get(String id) {
            // Returns null once the bitmap has been reclaimed, so callers check contains() first
            // and still test the result for null.
            return entries.get(id).get();
        }

        @Override
        public final synchronized void put(String id, Bitmap thumbnail) {
            entries.put(id, new SoftReference<Bitmap>(thumbnail));
        }

        @Override
        public final synchronized boolean contains(String id) {
            // True only means the key was stored; the bitmap behind its soft reference may already
            // be gone.
            return entries.containsKey(id);
        }
    }    
}
