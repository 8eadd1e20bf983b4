/*
 * Loads images into ImageViews on a fixed thread pool, caches them in an LRU keyed by K, and
 * delivers them on the main thread. display tags the view with its key and serves a cache hit at
 * once, or otherwise shows the placeholder. It then runs loadDrawable in the background, caches
 * the result and applies it only if the view still carries the same key. Subclasses supply
 * loadDrawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncImageLoader<K> {
    private final String threadName;
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Drawable placeholder;
    /**
     * LruCache counts entries unless sizeOf is overridden, so cacheSize is a number of drawables.
     */
    private final LruCache<K, Drawable> cache;

    public AsyncImageLoader(String threadName, int threads, Drawable placeholder, int cacheSize) {
        this.threadName = threadName;
        executor = Executors.newFixedThreadPool(threads);
        this.placeholder = placeholder;
        cache = new LruCache<>(cacheSize);
    }

    protected abstract Drawable loadDrawable(K key);

    /**
     * Hook checked before a result is applied; it returns false here, so only the tag comparison
     * can drop a result.
     */
    public boolean isCanceled() {
        return false;
    }

    public void display(final K key, final ImageView view) {
        // The tag is set before the cache lookup, so any earlier pending load for this view finds
        // a different key and is discarded.
        view.setTag(key);
        Drawable cached = cache.get(key);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        view.setImageDrawable(placeholder);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Renames the pool thread each time it runs a task.
                Thread.currentThread().setName(threadName);
                final Drawable drawable = loadDrawable(key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is not cached, so the next display of this key loads it
                        // again. Cache writes always happen on the main thread.
                        if (drawable != null) {
                            cache.put(key, drawable);
                        }
                        // The view may have been handed another key while this one loaded.
                        if (!isCanceled() && key.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }
}
