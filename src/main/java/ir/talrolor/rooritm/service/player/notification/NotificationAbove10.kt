/*
 * Drives the media notification on Android 10 and later through ExoPlayer's
 * PlayerNotificationManager, linked to a MediaSessionCompat. Session transport callbacks send
 * play, pause, seek and skip to the service's exoPlayer or its next and previous methods. Each one
 * then publishes a fresh PlaybackStateCompat so the system seek bar shows the right position and
 * state. The inner DescriptionAdapter reads mCurrTrack, which setNotificationData sets, for the
 * title, artist and large icon. The inner NotificationListener moves the service into and out of
 * foreground state as the notification is posted or cancelled.
 */
package ir.talrolor.rooritm.service.player.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.service.player.PlayerService

class NotificationAbove10(private val musicService: PlayerService) : INotificationPlayer() {
    private val notificationManager: PlayerNotificationManager
    private var mediaSession: MediaSessionCompat
    private var mCurrTrack: GeneralTrackModel? = null

    init {
        // The session token is passed to the notification manager below, so the session must exist
        // before the manager is configured.
        mediaSession = MediaSessionCompat(musicService, "PlayerService")
        notificationManager =  PlayerNotificationManager.Builder(
            /* context= */ musicService,
            /* notificationId= */ musicService.NOTIFICATION_ID,
            /* channelId= */ "\u064bRooritm Music"
        )
            .setChannelImportance(NotificationManagerCompat.IMPORTANCE_LOW)
            .setChannelNameResourceId(R.string.notification_channel_name)
            .setChannelDescriptionResourceId(R.string.notification_channel_description)
            .setNotificationListener(NotificationListener(musicService))
            .setMediaDescriptionAdapter(DescriptionAdapter())
            .setSmallIconResourceId(R.mipmap.ic_app_icon)
            .build()
        // Fast-forward and rewind buttons are hidden, while next, previous and stop are shown.
        notificationManager.setPriority(NotificationCompat.PRIORITY_MIN)
        notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationManager.setMediaSessionToken(mediaSession.sessionToken)
        notificationManager.setUseFastForwardAction(false)
        notificationManager.setUseFastForwardActionInCompactView(false)
        notificationManager.setUseRewindAction(false)
        notificationManager.setUseRewindActionInCompactView(false)
        notificationManager.setUseNextAction(true)
        notificationManager.setUsePreviousAction(true)
        notificationManager.setUseStopAction(true)
        // These callbacks receive transport commands from the system media controls and the
        // notification.
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onSeekTo(pos: Long) {
                super.onSeekTo(pos)
                musicService.exoPlayer?.seekTo(pos)
                // Pushes the requested position right away rather than waiting for the next timer
                // tick.
                updateSeekbar(pos)
            }

            override fun onPause() {
                super.onPause()
                musicService.exoPlayer?.let {
                    it.pause()
                    updateSeekbar(it.currentPosition)
                }
            }

            override fun onPlay() {
                super.onPlay()
                musicService.exoPlayer?.let {
                    it.play()
                    updateSeekbar(it.currentPosition)
                }
            }

            // next() runs first, so the published position belongs to the track that is now
            // current.
            override fun onSkipToNext() {
                super.onSkipToNext()
                musicService.next()
                musicService.exoPlayer?.let {
                    updateSeekbar(it.currentPosition)
                }
            }

            override fun onSkipToPrevious() {
                super.onSkipToPrevious()
                musicService.previous()
                musicService.exoPlayer?.let {
                    updateSeekbar(it.currentPosition)
                }
            }
        })

    }

    /**
     * The session metadata carries only the duration. If there is no player, null metadata is set.
     */
    fun setData() {
        mediaSession.setMetadata(
            musicService.exoPlayer?.let {
                MediaMetadataCompat.Builder()
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it.duration)
                    .build()
            }
        )
    }

    /**
     * The model must be stored before the player is attached, because the DescriptionAdapter reads
     * mCurrTrack when the notification is built.
     */
    override fun setNotificationData(model: GeneralTrackModel?, isPlay: Boolean) {
        this.mCurrTrack = model
        setData()
        notificationManager.setPlayer(musicService.exoPlayer)
    }

    /**
     * Falls back to position 0 when the service has no player.
     */
    override fun onSeekBarUpdated() {
        super.onSeekBarUpdated()
        val position =
            if (musicService.exoPlayer == null) 0L else musicService.exoPlayer?.currentPosition
        updateSeekbar(position ?: 0L)
    }

    /**
     * Speed 1f lets the system extrapolate the seek bar from pos between updates. The action mask
     * enables play/pause, seeking and skipping from the system controls.
     */
    private fun updateSeekbar(pos: Long) {
        val state = getPlaybackState()
        Log.e("TAG", "updateSeekbar -> $state")
        val playbackstateBuilder =
            PlaybackStateCompat.Builder().setState(
                state,
                pos, 1f
            )
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
        mediaSession.setPlaybackState(playbackstateBuilder.build())
    }

    /**
     * Maps ExoPlayer state to a session state. Not playing and not buffering, which covers idle,
     * ended and paused, gives PAUSED. Playing gives PLAYING. Buffering while not playing gives
     * BUFFERING. With no player the result is NONE.
     */
    private fun getPlaybackState(): Int {
        val player = musicService.exoPlayer
        if (player != null) {
            return if (!player.isPlaying && player.playbackState != Player.STATE_BUFFERING) {
                PlaybackStateCompat.STATE_PAUSED
            } else if (player.isPlaying) {
                PlaybackStateCompat.STATE_PLAYING
            } else if (player.playbackState == Player.STATE_BUFFERING) {
                PlaybackStateCompat.STATE_BUFFERING
            } else PlaybackStateCompat.STATE_NONE
        }
        return PlaybackStateCompat.STATE_NONE
    }

    /**
     * Leaves foreground and clears the flag so that a later posted notification can promote the
     * service again. It then detaches the player and releases the session last.
     */
    override fun onDestroyService() {
        super.onDestroyService()
        musicService.stopForeground(true)
        musicService.isForegroundService = false
        notificationManager.setPlayer(null)
        mediaSession.release()
    }

    /**
     * Supplies the notification's title, subtitle, tap intent and artwork from the last track
     * passed to setNotificationData.
     */
    inner class DescriptionAdapter : PlayerNotificationManager.MediaDescriptionAdapter {

        override fun createCurrentContentIntent(player: com.google.android.exoplayer2.Player): PendingIntent? {
            return getContentIntent(musicService)
        }

        override fun getCurrentContentText(player: com.google.android.exoplayer2.Player): CharSequence? {
            // Uses the first artist's name, or null when there is no track or no artists.
            return mCurrTrack?.artists?.getOrNull(0)?.name
        }

        override fun getCurrentContentTitle(player: com.google.android.exoplayer2.Player): CharSequence {
            // An empty title is shown when no track is set.
            return mCurrTrack?.title ?: ""
        }

        /**
         * Returns null at once and delivers the bitmap later through the callback. A null bitmap
         * is not passed on, so the notification keeps no large icon.
         */
        override fun getCurrentLargeIcon(
            player: com.google.android.exoplayer2.Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            mCurrTrack.requestImage(musicService) { bitmap ->
                if (bitmap != null)
                    callback.onBitmap(bitmap)
            }
            return null
        }

    }

    /**
     * Ties the service's lifecycle to the notification: cancelling it stops the service, and
     * posting an ongoing one makes the service foreground.
     */
    inner class NotificationListener(private val musicService: PlayerService) :
        PlayerNotificationManager.NotificationListener {

        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            super.onNotificationCancelled(notificationId, dismissedByUser)
            musicService.stopForeground(true)
            musicService.isForegroundService = false
            musicService.stopSelf()
            // Detaching the player stops the manager from posting the notification again.
            this@NotificationAbove10.notificationManager.setPlayer(null)
        }

        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            super.onNotificationPosted(notificationId, notification, ongoing)
            // The isForegroundService flag makes sure the service is started and promoted only
            // once per ongoing period, not on every notification update.
            if (ongoing && !musicService.isForegroundService) {
                ContextCompat.startForegroundService(
                    musicService,
                    Intent(
                        musicService.applicationContext,
                        musicService::class.java
                    )
                )
                // Uses the same ID as the notification manager, so the posted notification becomes
                // the foreground notification.
                musicService.startForeground(
                    musicService.NOTIFICATION_ID, notification
                )
                musicService.isForegroundService = true
            }
        }
    }

}
