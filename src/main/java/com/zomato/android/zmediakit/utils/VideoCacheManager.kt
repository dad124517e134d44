/*
 * A process-wide singleton that lazily builds and keeps the media3 parts used to stream video.
 * These are a storage directory, a database provider, a size-bounded SimpleCache built from those
 * two, and an HTTP data source factory that adds configured headers and a user agent. Each
 * synchronized getter creates its object on the first call and returns the same instance
 * afterwards. getVideoCache relies on getStorageDir and getDatabaseProvider for its inputs.
 */
package com.zomato.android.zmediakit.utils

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.lib.organisms.snippets.video.toro.exoplayer.ZomatoResolvingDataSource
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

object VideoCacheManager {

    private var cacheDir: File? = null
    var cacheFactory: CacheDataSource.Factory? = null
    private var databaseProvider: DatabaseProvider? = null
    private var simpleCache: SimpleCache? = null
    private var httpFactory: DataSource.Factory? = null

    @Synchronized
    fun getStorageDir(context: Context): File {
        if (cacheDir == null) {
            // App-specific external storage is preferred, with internal files as the fallback when
            // it is unavailable; the first result stays fixed for the life of the process.
            cacheDir = context.getExternalFilesDir(null) ?: context.filesDir
        }
        return cacheDir!!
    }

    fun addDefaultHeaders(dataSpec: DataSpec): DataSpec {
        // This is passed as the resolver callback, so every request spec picks up the configured
        // extra headers before it is opened.
        return dataSpec.withAdditionalHeaders(SnippetCoreUiKit.getExoplayerHttpConfigCallback().additionalHeaders)
    }

    fun addRequestHeaders(dataSpec: DataSpec): DataSpec {
        return dataSpec.withAdditionalHeaders(
            SnippetCoreUiKit.getExoplayerHttpConfigCallback().additionalHeaders
        )
    }

    @Synchronized
    fun getHttpDataSourceFactory(): DataSource.Factory {
        if (httpFactory == null) {
            // This installs a JVM-wide default cookie handler that accepts cookies only from the
            // original server, so it affects all HttpURLConnection users, not only video.
            CookieManager().apply {
                setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
                CookieHandler.setDefault(this)
            }
            httpFactory = ResolvingDataSource.Factory(
                DefaultHttpDataSource.Factory().setUserAgent(
                    SnippetCoreUiKit.getExoplayerHttpConfigCallback().userAgent
                ),
                ::addDefaultHeaders
            )

            // When the flag is on, the factory built just above is replaced by a custom resolving
            // factory. That factory allows cross-protocol redirects and is given
            // notifyVideoSizeFetched and addRequestHeaders as callbacks.
            if (AtomicUiKit.shouldUseCustomExoDataSource()) {
                httpFactory = ZomatoResolvingDataSource.Factory(
                    DefaultHttpDataSource.Factory().apply {
                        setAllowCrossProtocolRedirects(true)
                        setUserAgent(
                            SnippetCoreUiKit
                                .getExoplayerHttpConfigCallback().userAgent
                        )
                    },
                    ::notifyVideoSizeFetched,
                    ::addRequestHeaders
                )
            }
        }
        return httpFactory!!
    }

    @Synchronized
    fun getVideoCache(context: Context): Cache? {
        if (simpleCache == null) {
            // SimpleCache permits only one live instance per directory, which is why it is created
            // once and shared; its evictor drops the least recently used content first.
            val videoCacheFileDir = File(getStorageDir(context), "downloads/video_cache")

            val databaseProvider = getDatabaseProvider(context)

            simpleCache = if (databaseProvider != null) {
                SimpleCache(
                    videoCacheFileDir,
                    LeastRecentlyUsedCacheEvictor(50 * 1000 * 1000), // 50MB total cache size
                    databaseProvider
                )
            } else {
                null
            }
        }
        return simpleCache
    }

    @Synchronized
    fun getDatabaseProvider(context: Context): DatabaseProvider? {
        if (databaseProvider == null) {
            databaseProvider = StandaloneDatabaseProvider(context)
        }
        return databaseProvider
    }

    fun notifyVideoSizeFetched(responseSize: Long, uri: String?) {
        // The !! throws on a null uri, but only when a bridge provider is set, because the safe
        // call skips the whole call otherwise.
        AtomicUiKit.uiKitBridgeProvider?.onVideoSizeFetched(uri!!, responseSize)
    }
}
