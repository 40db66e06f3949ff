/*
 * Builds and refreshes a foreground media notification for PlayerService from two RemoteViews
 * layouts, a compact one and an expanded one. Construction registers a low-importance channel on
 * Android O and later, then builds the notification and binds its buttons to PendingIntents that
 * send action strings back to PlayerService. setNotificationData fills both layouts inside the
 * callback of requestImage, then reposts through startForeground, while setStatusPlay only swaps
 * the play/pause icon and reposts. Both layouts and the notification are created once in init and
 * changed in place by every later update. onDestroyService takes the service out of the foreground
 * and clears its foreground flag.
 */
package ir.talrolor.rooritm.service.player.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.service.player.PlayerService

class NotificationOld(private val musicService: PlayerService) : INotificationPlayer() {



    /**
     * Compact layout; it stays null until createNotification runs, and every update goes through
     * ?.let, so a null layout would be skipped without error.
     */
    private var views: RemoteViews? = null
    private var bigViews: RemoteViews? = null
    /**
     * Built once and never rebuilt; later updates change this same object's fields and repost it.
     */
    private var mNotification: Notification? = null

    init {
        // Notification channels exist only from API 26, so older devices skip channel setup and
        // rely on the builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setupChannels()
        createNotification()
    }

    private fun setupChannels() {
        val adminChannelName = "Notification Player"
        val adminChannelDescription: String = musicService.getString(R.string.app_name)
        val adminChannel =
            NotificationChannel(
                ADMIN_CHANNEL_ID,
                adminChannelName,
                NotificationManager.IMPORTANCE_LOW
            )
        // The user-visible channel name is the fixed literal above; only the description comes
        // from the app name resource.
        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.setShowBadge(true)
        adminChannel.lightColor = Color.RED
        adminChannel.enableVibration(false)

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val notificationManager =
            musicService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(adminChannel)
    }

    private fun createNotification() {
        views = RemoteViews(musicService.packageName, R.layout.status_bar)
        bigViews = RemoteViews(musicService.packageName, R.layout.status_bar_expanded)

        // Runs after both RemoteViews are assigned; if it ran earlier, its ?.let blocks would find
        // null and the buttons would get no click handlers.
        setOnClick()
        val builder = NotificationCompat.Builder(musicService, ADMIN_CHANNEL_ID)
        builder.setSmallIcon(R.mipmap.ic_app_icon)
        // Null sound and vibration plus PRIORITY_LOW keep each repost quiet on devices that have
        // no channel.
        builder.setSound(null)
        builder.setVibrate(null)
        builder.priority = NotificationCompat.PRIORITY_LOW
        builder.setWhen(System.currentTimeMillis())
        // No content views are set yet; the layouts are attached to the notification in
        // setNotificationData.
        mNotification = builder.build()
        mNotification?.contentIntent = getContentIntent(musicService)
        // Next, previous and close icons are static and set only here; later updates change only
        // the play icon, the art and the text.
        views?.let {
            it.setImageViewResource(
                R.id.status_bar_next,
                R.drawable.ic_next_with_bg
            )
            it.setImageViewResource(
                R.id.status_bar_prev,
                R.drawable.ic_pervious_with_bg
            )
            it.setImageViewResource(
                R.id.ibClose,
                R.mipmap.ic_close
            )
        }
        bigViews?.let {
            it.setImageViewResource(
                R.id.status_bar_next,
                R.drawable.ic_next_with_bg
            )
            it.setImageViewResource(
                R.id.status_bar_prev,
                R.drawable.ic_pervious_with_bg
            )
            it.setImageViewResource(
                R.id.ibClose,
                R.mipmap.ic_close
            )
        }
    }

    private fun setOnClick() {
        // Next
        val nextIntent = Intent(musicService, PlayerService::class.java)
        nextIntent.action = NEXT_ACTION
        // FLAG_IMMUTABLE exists only from API 23, hence the branch. FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent and replaces its extras. All four intents share request code 0
        // but stay distinct because their actions differ, and PendingIntent matching compares the
        // action.
        val nextPendingIntent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                PendingIntent.getService(
                    musicService,
                    0,
                    nextIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            else ->
                PendingIntent.getService(
                    musicService,
                    0,
                    nextIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        }
        // Previous
        val prevIntent = Intent(musicService, PlayerService::class.java)
        prevIntent.action = PREV_ACTION
        val prevPendingIntent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                PendingIntent.getService(musicService, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else ->
                PendingIntent.getService(musicService, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // Play Pause
        val playIntent = Intent(musicService, PlayerService::class.java)
        playIntent.action = PLAY_ACTION
        val playPendingIntent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                PendingIntent.getService(musicService, 0, playIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else ->
                PendingIntent.getService(musicService, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // Close
        val stopIntent = Intent(musicService, PlayerService::class.java)
        stopIntent.action = STOP_FOREGROUND_ACTION
        val stopPendingIntent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                PendingIntent.getService(musicService, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else ->
                PendingIntent.getService(musicService, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Pend intents
        views?.let {
            // Each PendingIntent is bound to the same view ids in both layouts, so status_bar and
            // status_bar_expanded must both contain these ids.
            it.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent)
            it.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent)
            it.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent)
            it.setOnClickPendingIntent(R.id.ibClose, stopPendingIntent)
        }
        bigViews?.let {
            it.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent)
            it.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent)
            it.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent)
            it.setOnClickPendingIntent(R.id.ibClose, stopPendingIntent)
        }
    }

    /**
     * Wraps an action string in a service PendingIntent with request code 1 and no flags, and
     * returns a platform Notification.Action with the given icon and title.
     */
    private fun generateAction(icon: Int, title: String, intentAction: String): Notification.Action {
        val intent = Intent(musicService, PlayerService::class.java)
        intent.action = intentAction
        val pendingIntent = PendingIntent.getService(musicService, 1, intent, 0)
        return Notification.Action.Builder(icon, title, pendingIntent).build()
    }

    override fun setNotificationData(model: GeneralTrackModel?, isPlay: Boolean) {
        // Every view change and the startForeground call happen inside this callback, so nothing
        // on screen changes until requestImage invokes it.
        model.requestImage(musicService) { bitmap ->
            val playResource = if (isPlay)
                R.drawable.ic_pause_with_bg
            else
                R.drawable.ic_play_with_bg

            // While playing, the button shows the pause icon, meaning it offers the opposite of
            // the current state.
            views?.let {
                it.setImageViewBitmap(
                    R.id.status_bar_album_art,
                    bitmap
                )
                it.setImageViewResource(R.id.status_bar_play, playResource)
                it.setTextViewText(
                    R.id.status_bar_track_name,
                    model?.title
                )
                // Only the first artist is shown; getOrNull(0) yields null for an empty list, so
                // the text is set to null.
                it.setTextViewText(
                    R.id.status_bar_artist_name,
                    model?.artists?.getOrNull(0)?.name
                )
            }
           bigViews?.let {
                it.setImageViewBitmap(
                    R.id.status_bar_album_art,
                    bitmap
                )
                it.setImageViewResource(R.id.status_bar_play, playResource)
                it.setTextViewText(
                    R.id.status_bar_track_name,
                    model?.title
                )
                it.setTextViewText(
                    R.id.status_bar_artist_name,
                    model?.artists?.getOrNull(0)?.name
                )
            }

            // The filled layouts are placed in the notification's contentView and bigContentView
            // fields directly, since the builder was never given them.
            mNotification?.let {
                it.contentView = views
                it.bigContentView = bigViews

                // Plain assignment, so any flags set earlier on the notification are replaced by
                // FLAG_AUTO_CANCEL alone.
                it.flags = Notification.FLAG_AUTO_CANCEL
                it.category= Notification.CATEGORY_SERVICE

                it.icon = R.mipmap.ic_app_icon
            }

            // Calling startForeground again with the same NOTIFICATION_ID replaces the visible
            // notification; this is how each update reaches the screen.
            musicService.startForeground(musicService.NOTIFICATION_ID, mNotification)
        }
    }

   /**
    * Keeps the art and track text from the last setNotificationData call and changes only the
    * play/pause icon in both layouts before reposting.
    */
   override fun setStatusPlay(isPlay: Boolean) {
        if (isPlay) {
            views?.let {
                it.setImageViewResource(
                    R.id.status_bar_play,
                    R.drawable.ic_pause_with_bg
                )
            }
            bigViews?.let {
                it.setImageViewResource(
                    R.id.status_bar_play,
                    R.drawable.ic_pause_with_bg
                )
            }
        } else {
            views?.let {
                it.setImageViewResource(
                    R.id.status_bar_play,
                    R.drawable.ic_play_with_bg
                )
            }
            bigViews?.let {
                it.setImageViewResource(
                    R.id.status_bar_play,
                    R.drawable.ic_play_with_bg
                )
            }
        }
        musicService.startForeground(musicService.NOTIFICATION_ID, mNotification)
    }

    override fun onDestroyService() {
        super.onDestroyService()
        // Passing true also removes the notification; the flag is reset so the service records
        // that it has left the foreground.
        musicService.stopForeground(true)
        musicService.isForegroundService = false
    }

    /**
     * Every action string starts with a leading space, so any code that compares against them must
     * use these exact values. They are var, so reassigning one affects only intents built
     * afterwards.
     */
    companion object {
        private const val TAG = "NotificationPlayer"
        private const val CHANNEL_ID = "1001010"
        /**
         * The same id is used to create the channel and to build the notification, so the two must
         * match for the notification to post on Android O and later.
         */
        private const val ADMIN_CHANNEL_ID = "admin_channel_2"

        var MAIN_ACTION = " ir.talrolor.rooritm.service.player.main"
        var INIT_ACTION = " ir.talrolor.rooritm.service.player.init"
        var PREV_ACTION = " ir.talrolor.rooritm.service.player.action.prev"
        var PLAY_ACTION = " ir.talrolor.rooritm.service.player.play"
        var NEXT_ACTION = " ir.talrolor.rooritm.service.player.next"
        var START_FOREGROUND_ACTION = " ir.talrolor.rooritm.service.player.action.startforeground"
        var STOP_FOREGROUND_ACTION = " ir.talrolor.rooritm.service.player.action.stopforeground"
    }

}
