/*
 * Lazily creates and keeps process-wide ExoPlayer download objects: an HTTP source factory, a
 * SimpleCache on disk with its database, a cache-reading source for playback, the DownloadManager
 * with its DownloadTracker, and the notification helper. Every getter is synchronized on the
 * object, builds its value on first use and returns the same instance afterwards. The manager and
 * the tracker are created together in ensureDownloadManagerInitialized. Playback reads through the
 * same cache that the DownloadManager writes into, so downloaded media plays from disk.
 */
package ir.talrolor.rooritm.service.player.downloader

import android.content.Context

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import java.io.File
import java.util.concurrent.Executors

/** ExoPlayer demo's DemoUtil: data sources, the download cache, the DownloadManager and its tracker. */
object DemoUtil {
    /**
     * The same id goes to DownloadService, which creates the channel, and to
     * DownloadNotificationHelper, so the notifications land on that channel.
     */
    const val DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel"
    /**
     * Subfolder of the external files directory, or of the internal one when external storage
     * gives null.
     */
    private const val DOWNLOAD_CONTENT_DIRECTORY = "downloads"

    private var dataSourceFactory: DataSource.Factory? = null
    private var httpDataSourceFactory: DataSource.Factory? = null
    private var databaseProvider: DatabaseProvider? = null
    private var downloadCache: Cache? = null
    private var downloadManager: DownloadManager? = null
    private var downloadTracker: DownloadTracker? = null
    private var downloadNotificationHelper: DownloadNotificationHelper? = null

    /**
     * PREFER lets extension decoders take precedence over the built-in ones. OFF uses built-in
     * renderers only.
     */
    fun buildRenderersFactory(context: Context, preferExtensionRenderer: Boolean): RenderersFactory {
        val extensionRendererMode =
            if (preferExtensionRenderer) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        return DefaultRenderersFactory(context.applicationContext).setExtensionRendererMode(extensionRendererMode)
    }

    /**
     * One factory is shared by the playback source, the DownloadManager and the tracker's
     * DownloadHelper.
     */
    @Synchronized
    fun getHttpDataSourceFactory(context: Context): DataSource.Factory =
        httpDataSourceFactory ?: DefaultHttpDataSource.Factory().also { httpDataSourceFactory = it }

    /**
     * Reads from the download cache and goes to the network on a miss. A null write sink means
     * playback never adds to the cache. FLAG_IGNORE_CACHE_ON_ERROR falls back to upstream when a
     * cache read fails.
     */
    @Synchronized
    fun getDataSourceFactory(context: Context): DataSource.Factory =
        dataSourceFactory ?: CacheDataSource.Factory()
            .setCache(getDownloadCache(context))
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context.applicationContext, getHttpDataSourceFactory(context)))
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            .also { dataSourceFactory = it }

    @Synchronized
    fun getDownloadNotificationHelper(context: Context): DownloadNotificationHelper =
        downloadNotificationHelper ?: DownloadNotificationHelper(context.applicationContext, DOWNLOAD_NOTIFICATION_CHANNEL_ID)
            .also { downloadNotificationHelper = it }

    /**
     * The !! holds because ensureDownloadManagerInitialized always sets both fields before
     * returning.
     */
    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager {
        ensureDownloadManagerInitialized(context)
        return downloadManager!!
    }

    @Synchronized
    fun getDownloadTracker(context: Context): DownloadTracker {
        ensureDownloadManagerInitialized(context)
        return downloadTracker!!
    }

    /**
     * With NoOpCacheEvictor nothing is evicted, so downloads stay until they are removed.
     * SimpleCache allows one instance per folder, so keeping it here prevents a second one.
     */
    @Synchronized
    private fun getDownloadCache(context: Context): Cache =
        downloadCache ?: SimpleCache(
            File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_CONTENT_DIRECTORY),
            NoOpCacheEvictor(),
            getDatabaseProvider(context)
        ).also { downloadCache = it }

    @Synchronized
    private fun ensureDownloadManagerInitialized(context: Context) {
        // The null check runs inside a synchronized method, so concurrent first callers still
        // create one manager.
        if (downloadManager == null) {
            // Downloads run on a fixed pool of six threads and fetch directly over HTTP into the
            // cache.
            val manager = DownloadManager(
                context.applicationContext,
                getDatabaseProvider(context),
                getDownloadCache(context),
                getHttpDataSourceFactory(context),
                Executors.newFixedThreadPool(6)
            )
            downloadManager = manager
            // The tracker subscribes to this manager and reads its download index in its own
            // constructor.
            downloadTracker = DownloadTracker(context, getHttpDataSourceFactory(context), manager)
        }
    }

    /**
     * One StandaloneDatabaseProvider backs both the cache index and the download index.
     */
    @Synchronized
    private fun getDatabaseProvider(context: Context): DatabaseProvider =
        databaseProvider ?: StandaloneDatabaseProvider(context.applicationContext).also { databaseProvider = it }
}
