/*
 * Loads images through Glide behind a set of static calls. initialise has to run first, because it
 * stores the application context that loadBitmap uses and the EventListener that receives app-wide
 * reports. Each displayImage overload builds a Glide request and passes it to load. load calls
 * onLoadingStarted and then attaches a ReportingListener before starting the request.
 * ReportingListener sends each failure and each cache result both to the global EventListener and
 * to the per-call listener. loadImage attaches the same ReportingListener without a view.
 * loadBitmap blocks for a Bitmap and sends any error to the EventListener.
 */
package com.zomato.zimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zomato.imageloader.CrossFadeTransitionFactory;
import com.zomato.imageloader.SignatureGlideUrl;

import java.util.List;

/**
 * Loads images into views through Glide (GlideApp, set up by ZGlideModule) and reports failures
 * and cache use to the EventListener given to initialise.
 */
public final class ZImageLoader {

    /** Callbacks of one displayImage call. */
    public interface ZImageLoadingListener {
        /**
         * Called from load on the caller's thread, before the request goes to Glide.
         */
        void onLoadingStarted(View view);

        /**
         * bitmap is null when Glide delivers any drawable other than a BitmapDrawable.
         */
        void onLoadingComplete(View view, Bitmap bitmap);

        /**
         * exception is Glide's GlideException when one is given, otherwise a plain Exception that
         * names the uri; causes is null in that case.
         */
        void onLoadingFailed(View view, Exception exception, List<Throwable> causes);
    }

    /**
     * In milliseconds; used when cross-fade is enabled but the config gives no duration.
     */
    private static final int DEFAULT_CROSS_FADE_DURATION = 300;

    private static Context appContext;
    /**
     * Stays null until initialise runs; each use checks for null, so reports before that are
     * silently dropped.
     */
    private static EventListener eventListener;

    private ZImageLoader() {
    }

    public static void initialise(Context context, EventListener listener) {
        // Keeping the application context means the static field never holds an activity.
        appContext = context.getApplicationContext();
        eventListener = listener;
    }

    public static void displayImage(ImageView imageView, String url, ZImageLoadingListener listener) {
        // Takes the full path with no placeholder, load options, cache key or cross-fade.
        displayImage(imageView, null, url, 0, listener, null, null);
    }

    /** skipMemoryCache loads past Glide's memory cache, for local files that change in place. */
    public static void displayImage(ImageView imageView, String url, ZImageLoadingListener listener, boolean skipMemoryCache) {
        // A null view returns before the listener hears anything, not even onLoadingStarted.
        if (imageView == null) return;
        load(imageView, GlideApp.with(imageView).load(url).skipMemoryCache(skipMemoryCache), url, listener);
    }

    public static void displayImage(ImageView imageView, int resId, ZImageLoadingListener listener) {
        if (imageView == null) return;
        // The resource id, as a decimal string, stands in as the uri in reports.
        load(imageView, GlideApp.with(imageView).load(resId), String.valueOf(resId), listener);
    }

    public static void displayImage(ImageView imageView, String placeholderUrl, String url, int loadOptions,
            ZImageLoadingListener listener) {
        displayImage(imageView, placeholderUrl, url, loadOptions, listener, null, null);
    }

    public static void displayImage(ImageView imageView, String placeholderUrl, String url, int loadOptions,
            ZImageLoadingListener listener, String cacheKey) {
        displayImage(imageView, placeholderUrl, url, loadOptions, listener, cacheKey, null);
    }

    /**
     * The placeholder url loads as a thumbnail until url arrives; a cacheKey keeps one cache entry
     * for urls that differ only in signing (an empty url fails to load, as Glide's own). loadOptions were the options of the earlier loader;
     * Glide's defaults stand for them.
     */
    public static void displayImage(ImageView imageView, String placeholderUrl, String url, int loadOptions,
            ZImageLoadingListener listener, String cacheKey, CrossFadeConfig crossFadeConfig) {
        if (imageView == null) return;
        GlideRequests requests = GlideApp.with(imageView);
        // The signed-url model is used only with a cache key and a non-empty url; with cacheKey
        // "k" and url "" the plain branch loads "" instead.
        RequestBuilder<Drawable> builder = cacheKey != null && url != null && !url.isEmpty()
                ? requests.load(new SignatureGlideUrl(url, cacheKey)) : requests.load(url);
        if (placeholderUrl != null) {
            // The thumbnail request comes from the same GlideRequests, so it follows the view's
            // lifecycle; it carries no reporting listener of its own.
            builder = builder.thumbnail(requests.load(placeholderUrl));
        }
        // isEnabled may be null; Boolean.TRUE.equals treats null as off, and the same holds for
        // isForced.
        if (crossFadeConfig != null && Boolean.TRUE.equals(crossFadeConfig.isEnabled())) {
            int duration = crossFadeConfig.getDuration() != null ? crossFadeConfig.getDuration() : DEFAULT_CROSS_FADE_DURATION;
            // Glide's withCrossFade skips the fade for results from its memory cache; isForced
            // picks CrossFadeTransitionFactory instead.
            builder = builder.transition(Boolean.TRUE.equals(crossFadeConfig.isForced())
                    ? DrawableTransitionOptions.with(new CrossFadeTransitionFactory(duration))
                    : DrawableTransitionOptions.withCrossFade(duration));
        }
        load(imageView, builder, url, listener);
    }

    /** Fetches the image into Glide's caches without showing it. */
    public static void loadImage(Context context, String url, ZImageLoadingListener listener, CrossFadeConfig crossFadeConfig) {
        // onLoadingStarted is not called here, and any callbacks receive a null view.
        GlideApp.with(context).load(url).listener(new ReportingListener(null, url, listener)).preload();
    }

    /** Blocks until the image is loaded; null if it could not be. Not for the main thread. */
    @Nullable
    public static Bitmap loadBitmap(String url) {
        try {
            // submit().get() blocks until the load ends; a failed load, an interruption or any
            // other exception lands in the catch block and yields null.
            return GlideApp.with(appContext).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            if (eventListener != null) eventListener.onException(e);
            return null;
        }
    }

    public static void pauseAllRequests(View view) {
        // Pauses every request of the request manager that Glide ties to the view's fragment or
        // activity, not just this view's request.
        GlideApp.with(view).pauseRequests();
    }

    public static void resumeAllRequests(View view) {
        GlideApp.with(view).resumeRequests();
    }

    private static void load(ImageView imageView, RequestBuilder<Drawable> builder, String uri, ZImageLoadingListener listener) {
        // This runs before into(), so onLoadingStarted comes before completion even when Glide
        // answers from memory during into().
        if (listener != null) listener.onLoadingStarted(imageView);
        // into() on an ImageView clears that view's earlier Glide request, so only the latest call
        // reports to its listener.
        builder.listener(new ReportingListener(imageView, uri, listener)).into(imageView);
    }

    /**
     * Holds the per-call view, uri and listener, and reads the static eventListener when each
     * callback fires.
     */
    private static final class ReportingListener implements RequestListener<Drawable> {
        private final View view;
        private final String uri;
        private final ZImageLoadingListener listener;

        ReportingListener(View view, String uri, ZImageLoadingListener listener) {
            this.view = view;
            this.uri = uri;
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
            List<Throwable> causes = e != null ? e.getRootCauses() : null;
            Exception error = e != null ? e : new Exception("Image load failed: " + uri);
            if (eventListener != null) eventListener.onLoadFailed(String.valueOf(uri), error, causes);
            if (listener != null) listener.onLoadingFailed(view, error, causes);
            // Returning false lets Glide go on with its default failure handling, such as showing
            // an error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (eventListener != null) {
                // Results from the memory, resource-disk or data-disk caches count as cache use; a
                // REMOTE or LOCAL result, such as a first download, reports false.
                eventListener.recordCacheUsage(String.valueOf(uri), dataSource == DataSource.MEMORY_CACHE
                        || dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.DATA_DISK_CACHE);
            }
            if (listener != null) {
                listener.onLoadingComplete(view, resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
            }
            // false lets Glide set the resource on the target as usual.
            return false;
        }
    }
}
