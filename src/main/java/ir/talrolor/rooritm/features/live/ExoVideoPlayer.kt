/*
 * Plays an HLS stream from a URL string inside a given StyledPlayerView, with a centred spinner
 * that shows while loading. The constructor adds the spinner. setData then builds the ExoPlayer,
 * queues the item, caps the video bitrate from the saved quality setting and starts playback.
 * After that it requests audio focus, so that focus changes pause or resume the player. The host
 * forwards onPause, onResume and onDestroy to this class, and onDestroy gives up focus and
 * releases the player.
 */
package ir.talrolor.rooritm.features.live

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes

import ir.talrolor.rooritm.data.enums.QualityType
import ir.talrolor.rooritm.data.local.preferences.Setting

class ExoVideoPlayer {

    /**
     * Stays null until setData builds the player. Every control method goes through ?.let, so any
     * call made before that does nothing.
     */
    private var mExoPlayer: ExoPlayer? = null
    private val mContext: Context
    /**
     * Only CLASS_TYPE_ONLINE loads media. Any other value passed to setData builds a player with
     * nothing queued.
     */
    private var mClassType = CLASS_TYPE_ONLINE
    private var mProgressBar: ProgressBar? = null
    private val mPlayerView: StyledPlayerView
    private var mAudioManager: AudioManager? = null
    private var mFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    constructor(mContext: Context, mPlayerView: StyledPlayerView) {
        this.mPlayerView = mPlayerView
        this.mContext = mContext
        initLoading()
    }

    private fun initLoading() {
        // A 100 by 100 pixel spinner, centred in the player view's frame and visible from the
        // start.
        mProgressBar = ProgressBar(mContext).apply {
            layoutParams =
                FrameLayout.LayoutParams(
                    100, 100
                ).apply {
                    gravity = Gravity.CENTER
                }
        }
        mProgressBar?.let {
            it.visibility = View.VISIBLE
            mPlayerView.addView(it)
        }
    }

    private fun manageOtherMediaPlayer() {
        // If the lookup yields null, the method returns before storing anything, so onDestroy has
        // no listener to abandon.
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return
        mAudioManager = audioManager
        mFocusChangeListener =
            AudioManager.OnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    // Regaining focus resumes playback, and permanent or temporary loss pauses it.
                    // Other codes, such as loss that allows ducking, are ignored.
                    AudioManager.AUDIOFOCUS_GAIN -> play()

                    AudioManager.AUDIOFOCUS_LOSS -> pause()

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pause()
                }
            }
        // Uses the stream-based request. The result is ignored, so playback goes on whether focus
        // is granted or not.
        audioManager.requestAudioFocus(
            mFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    fun setData(classType: Int, data: String) {
        mClassType = classType
        // The player is built before focus is requested, so play() and pause() from the focus
        // listener have a player to act on.
        initPlayer(data)
        manageOtherMediaPlayer()
    }

    private fun initPlayer(data: String) {
        initExoPlayer()
        if (mClassType == CLASS_TYPE_ONLINE) {
            val videoUri = Uri.parse(data)
            playVideoOnline(videoUri)
        }
    }

    private fun initExoPlayer() {
        // The new player is attached to the view and given its listener before it is stored in
        // mExoPlayer.
        mExoPlayer = ExoPlayer.Builder(mContext).build().also {
            mPlayerView.player = it
            it.addListener(initExoListener())
        }
    }

    private fun initExoListener(): Player.Listener {
        return object : Player.Listener {

            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Log.d(TAG, "onPlayerStateChanged() - playWhenReady -> $playWhenReady")
                // Hides the spinner once playback is requested. onIsLoadingChanged can show it
                // again later.
                if (playWhenReady)
                    mProgressBar!!.visibility = View.GONE
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)
                Log.d(TAG, "onLoadingChanged() - isLoading -> $isLoading")
                // The spinner follows buffering: it is shown while data loads and hidden
                // otherwise.
                mProgressBar!!.visibility = if (isLoading) View.VISIBLE else View.GONE
            }

        }
    }

    private fun playVideoOnline(videoUri: Uri) {
        try {
            mExoPlayer?.let {
                val mediaItem = MediaItem.Builder()
                    .setUri(videoUri)
                    .setMimeType(MimeTypes.APPLICATION_M3U8).build()
                it.addMediaItem(mediaItem)
                // Starts from the default position of item 0, which is the single queued item.
                it.seekToDefaultPosition(0)
                it.prepare()
                // The cap is set before play(), so track selection already respects it when
                // playback begins.
                setVideoBitrate()
                it.play()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun setVideoBitrate() {
        mExoPlayer?.let {
            // Values are in bits per second. For example, MEDIUM gives 768 * 1000 = 768000, so
            // renditions above 768 kbps are left out of selection.
            val maxBitrate = when (Setting.videoQuality) {
                QualityType.UP -> 1920 * 1000
                QualityType.MEDIUM -> 768 * 1000
                QualityType.DOWN -> 256 * 1000
            }
            // buildUpon keeps all other current selection parameters and changes only the maximum
            // video bitrate.
            it.trackSelectionParameters = it.trackSelectionParameters
                .buildUpon()
                .setMaxVideoBitrate(maxBitrate)
                .build();
        }
    }

    private fun play() {
        mExoPlayer?.let {
            it.playWhenReady = true
        }
    }

    private fun pause() {
        mExoPlayer?.let {
            // Writes only when playback is currently requested.
            if (it.playWhenReady)
                it.playWhenReady = false
        }
    }

    fun onPause() {
        pause()
    }

    fun onResume() {
        play()
    }

    fun onDestroy() {
        // Focus is abandoned first, so no focus callback can reach the player after it is
        // released.
        mAudioManager?.abandonAudioFocus(mFocusChangeListener)
        mExoPlayer?.release()
    }

    companion object {

        private const val TAG = "ExoVideoPlayer"

        /**
         * The only type value for which initPlayer loads media.
         */
        const val CLASS_TYPE_ONLINE = 1
    }
}
