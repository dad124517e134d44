/*
 * Configures Glide from settings supplied by the application object when it implements
 * NetworkClientCommunicator. applyOptions sizes the internal disk cache and, if the host opts in,
 * swaps in disk-cache, source and animation executors that forward uncaught throwables to the
 * host. registerComponents replaces the network loader with one backed by the host's OkHttpClient.
 */
package com.zomato.zimageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.zomato.imageloader.UncaughtThrowableHandler
import java.io.InputStream

/**
 * Excluded so the OkHttp library module does not also register its loader; registerComponents
 * registers one itself.
 */
@Excludes(OkHttpLibraryGlideModule::class)
class ZGlideModule : AppGlideModule() {

    /**
     * Null when the application object lacks the interface, so every setting falls back to its
     * default.
     */
    private fun getCommunicator(context: Context): NetworkClientCommunicator? {
        return context.applicationContext as? NetworkClientCommunicator
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // Megabytes to bytes; the default 100 gives 104,857,600.
        val diskCacheSizeBytes = 1024L * 1024 * (getCommunicator(context)?.diskCacheSizeInMbs ?: 100)
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSizeBytes))

        // Route throwables uncaught on Glide's executors to the host app
        getCommunicator(context).takeIf { it?.shouldEnableUncaughtHandler() == true }?.let {
            // One handler shared by all three executors; it looks up the communicator again each
            // time a throwable arrives.
            val uncaughtStrategy = UncaughtThrowableHandler { throwable ->
                getCommunicator(context)?.onGlideUncaughtThrowable(throwable)
            }
            builder.setDiskCacheExecutor(
                GlideExecutor.newDiskCacheBuilder()
                    .setUncaughtThrowableStrategy(uncaughtStrategy)
                    .build()
            )

            builder.setSourceExecutor(
                GlideExecutor.newSourceBuilder()
                    .setUncaughtThrowableStrategy(uncaughtStrategy)
                    .build()
            )

            builder.setAnimationExecutor(
                GlideExecutor.newAnimationBuilder()
                    .setUncaughtThrowableStrategy(uncaughtStrategy)
                    .build()
            )
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        val okHttpClient = getCommunicator(context)?.okHttpClient
        // Without a host client, Glide keeps its default URL loader.
        if (okHttpClient != null) {
            registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
        }
    }
}
