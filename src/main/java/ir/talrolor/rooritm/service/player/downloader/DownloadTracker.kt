/*
 * Keeps an in-memory map from download id to the latest Download. The map is filled from the
 * DownloadManager's index at construction and then updated by the manager's listener. Those
 * changes become three events for registered Listeners. toggleDownload starts or removes a
 * download through DemoDownloadService, and isDownloaded answers from the map. MediaItem.mediaId
 * serves as the request id.
 */
package ir.talrolor.rooritm.service.player.downloader

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.upstream.DataSource

import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/** ExoPlayer demo's DownloadTracker, keyed by the media id (the track id). */
class DownloadTracker(
    context: Context,
    private val httpDataSourceFactory: DataSource.Factory,
    downloadManager: DownloadManager
) {
    /**
     * onDownloading fires when an id first appears or reappears after a failure, not on every
     * progress update.
     */
    interface Listener {
        fun onDownloading(id: String)
        fun onDownloadFailed(id: String)
        fun onDownloadRemoved(id: String)
    }

    private val context: Context = context.applicationContext
    /**
     * Copy-on-write lets listeners add or remove themselves while an event is being delivered.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val downloads = HashMap<String, Download>()

    init {
        // The listener is registered before the stored downloads are read.
        downloadManager.addListener(DownloadManagerListener())
        try {
            // use closes the cursor. A failed read leaves the map empty and is only logged.
            downloadManager.downloadIndex.getDownloads().use {
                while (it.moveToNext()) downloads[it.download.request.id] = it.download
            }
        } catch (e: IOException) {
            Log.w(TAG, "Failed to query downloads", e)
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun isDownloaded(id: String): Boolean {
        val download = downloads[id]
        // Every known state except failed counts: queued, stopped, downloading, removing and
        // completed all read as downloaded, so toggleDownload removes them.
        return download != null && download.state != Download.STATE_FAILED
    }

    fun toggleDownload(fragmentManager: FragmentManager, mediaItem: MediaItem, renderersFactory: RenderersFactory) {
        // A second toggle on a known id removes the download. Otherwise DownloadHelper prepares
        // the media before a request can be built.
        if (isDownloaded(mediaItem.mediaId)) {
            removeDownload(mediaItem.mediaId)
            return
        }
        val helper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, httpDataSourceFactory)
        helper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                // The title's UTF-8 bytes become the request data. A null title gives null data.
                val request = helper.getDownloadRequest(mediaItem.mediaId, mediaItem.mediaMetadata.title?.toString()?.toByteArray())
                // false starts the service as a plain service, not with startForegroundService.
                DownloadService.sendAddDownload(context, DemoDownloadService::class.java, request, false)
                // The helper is released on both paths once the request is built or preparation
                // fails.
                helper.release()
            }

            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                Log.e(TAG, "Failed to start download", e)
                helper.release()
                // A failed preparation never reaches the DownloadManager, so the listeners are
                // told here.
                listeners.forEach { it.onDownloadFailed(mediaItem.mediaId) }
            }
        })
    }

    fun removeDownload(id: String) {
        // The map entry is cleared, and onDownloadRemoved is sent, later in the manager's
        // onDownloadRemoved callback.
        DownloadService.sendRemoveDownload(context, DemoDownloadService::class.java, id, false)
    }

    private inner class DownloadManagerListener : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // put returns the old entry, and that decides the event. A failure always notifies.
            // onDownloading fires only for a new id or a retry after a failure. Example: queued,
            // then downloading, then completed gives a single onDownloading at queued.
            val previous = downloads.put(download.request.id, download)
            if (download.state == Download.STATE_FAILED) listeners.forEach { it.onDownloadFailed(download.request.id) }
            else if (previous == null || previous.state == Download.STATE_FAILED) listeners.forEach { it.onDownloading(download.request.id) }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            // Removal drops the entry, so isDownloaded turns false for that id.
            downloads.remove(download.request.id)
            listeners.forEach { it.onDownloadRemoved(download.request.id) }
        }
    }

    companion object {
        private const val TAG = "DownloadTracker"
    }
}
