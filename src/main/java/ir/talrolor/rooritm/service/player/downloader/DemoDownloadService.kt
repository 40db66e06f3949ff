/*
 * A foreground DownloadService that takes its DownloadManager and progress notification from
 * DemoUtil. The service therefore drives the same manager that DownloadTracker listens to.
 */
package ir.talrolor.rooritm.service.player.downloader

import android.app.Notification

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler

import ir.talrolor.rooritm.R

/** ExoPlayer demo's DemoDownloadService: runs the DownloadManager of [DemoUtil] in the foreground. */
class DemoDownloadService : DownloadService(
    1,
    DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    DemoUtil.DOWNLOAD_NOTIFICATION_CHANNEL_ID,
    R.string.exo_download_notification_channel_name,
    0
) {
    override fun getDownloadManager(): DownloadManager = DemoUtil.getDownloadManager(this)

    /**
     * With no Scheduler, downloads that wait on unmet requirements are not restarted while the
     * service is stopped.
     */
    override fun getScheduler(): Scheduler? = null

    /**
     * Builds one progress notification with the download icon and no content intent or message. It
     * lists the current downloads and any unmet requirements.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        DemoUtil.getDownloadNotificationHelper(this)
            .buildProgressNotification(this, R.drawable.ic_download, null, null, downloads, notMetRequirements)
}
