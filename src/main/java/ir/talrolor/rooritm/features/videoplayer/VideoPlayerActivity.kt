/*
 * Plays a single HLS stream in immersive fullscreen, with custom forward, rewind, play/pause and
 * back buttons; the stream URL arrives as the "data" intent extra. onCreate sets the locale,
 * layout and fullscreen mode, then builds the player and wires the buttons. A player listener
 * toggles the loading spinner and the play/pause icon. It also starts or stops a once-per-second
 * Runnable, the activity itself, which shows the remaining time. The player is paused in onPause
 * and released in onDestroy, where any pending tick is also removed.
 */
package ir.talrolor.rooritm.features.videoplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.global.util.LocaleManager
import ir.talrolor.rooritm.global.util.getCurrentClock
import ir.talrolor.rooritm.global.util.getTimeFromLong

class VideoPlayerActivity : BaseActivity(),Runnable {

    /**
     * Stays null until playback first starts; onIsPlayingChanged uses that null check to choose
     * between creating the tracker and resuming it.
     */
    private var handler: Handler? = null
    private lateinit var exoPlayer: ExoPlayer

    private lateinit var trackSelector: DefaultTrackSelector

    /**
     * Jump size in milliseconds, so 10000 is ten seconds, shared by forward and rewind.
     */
    private val forwardAndRewSize = 10000


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleManager.setLocale(this)
        setContentView(R.layout.activity_video_player)
        setFullscreen()

        // Runs after setContentView because every step below looks up views from the inflated
        // layout.
        init()
    }

    private fun setFullscreen() {
        window.decorView.systemUiVisibility =
            (SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_FULLSCREEN
                    or SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        var decorView = window.decorView
        // Re-apply immersive mode whenever the system bars become visible again
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility =
                        SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        SYSTEM_UI_FLAG_FULLSCREEN or
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            }
        }
    }


    private fun init() {

        setupPlayer()
        initPlayerView()


    }

    private fun initPlayerView() {

        findViewById<ImageButton>(R.id.ivForward).setOnClickListener {

            // The new position is the current one plus the jump, e.g. 55,000 ms becomes 65,000 ms.
            exoPlayer.seekTo(exoPlayer.currentPosition + forwardAndRewSize)
        }

        findViewById<ImageButton>(R.id.ivRew).setOnClickListener {
            exoPlayer.seekTo(exoPlayer.currentPosition - forwardAndRewSize)
        }

        findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener {

            // isPlaying is false while buffering even with playWhenReady set, so a tap in that
            // state calls play().
            when (exoPlayer.isPlaying) {
                false -> exoPlayer.play()
                true -> exoPlayer.pause()
            }

        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }


    }


    private fun setupPlayer() {
        trackSelector = DefaultTrackSelector(this)

        exoPlayer = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .build()

        findViewById<PlayerView>(R.id.playerView).player = exoPlayer

        // If the extra is missing, toString turns null into the text "null", which is then used as
        // the URI.
        val mediaItem = MediaItem.Builder()
            .setUri(intent.getStringExtra("data").toString())
            .setMediaMetadata(MediaMetadata.Builder().build())
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .build()


        exoPlayer.addMediaItem(mediaItem)
        // Set before prepare so playback begins on its own as soon as the player reaches READY.
        exoPlayer.playWhenReady = true
        exoPlayer.prepare()


        findViewById<PlayerView>(R.id.playerView).player = exoPlayer

        exoPlayer.addListener(object : Player.Listener {
            // The spinner is shown only in BUFFERING; every other state, READY included, hides it.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playbackState == Player.STATE_READY) {
                    findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE

                } else {

                    findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE

                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)

                changePlayerIcon(isPlaying)

                // On the first play the handler is null, so progressTracker creates it and ticks
                // at once. Later resumes reuse the handler with a one-second delay. Pausing
                // removes the pending tick, so the countdown freezes.
                if (isPlaying) {

                    when (handler) {
                        null -> progressTracker()
                        else -> handler?.postDelayed(this@VideoPlayerActivity, 1000)
                    }

                } else {
                    handler?.removeCallbacks(this@VideoPlayerActivity)

                }
            }

        })

    }

    override fun onPause() {
        super.onPause()
        exoPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending tick is removed too, so run no longer reschedules itself after teardown.
        exoPlayer.release()
        handler?.removeCallbacks(this@VideoPlayerActivity)

    }

    fun progressTracker() {

        // The no-argument Handler binds to the calling thread's Looper, and posting this runs the
        // first tick immediately.
        handler = Handler()
        handler?.post(this)
    }

    fun changePlayerIcon(playing: Boolean) {
        if (playing)
            findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.drawable.ic_pause)
        else
            findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.drawable.ic_play)
    }

    /**
     * Remaining time is duration minus position, e.g. 600,000 − 150,000 = 450,000 ms.
     * getTimeFromLong hands that value to the callback as hour, minute and sec, and
     * getCurrentClock formats them for display.
     */
    override fun run() {

        (exoPlayer.duration - exoPlayer.currentPosition).getTimeFromLong { hour, minute, sec ->
            findViewById<TextView>(R.id.tvReversePosition).text =
                getCurrentClock(hour, minute, sec)
        }

        // Reposting itself keeps the countdown ticking every 1000 ms until removeCallbacks stops
        // it.
        handler?.postDelayed(this@VideoPlayerActivity, 1000)
    }

    companion object {
        fun start(mContext: Context, videoUrl: String) {
            val intent = Intent(
                mContext,
                VideoPlayerActivity::class.java
            )

            // "data" must match the key setupPlayer reads the URL from.
            intent.putExtra("data", videoUrl)
            mContext.startActivity(intent)
        }
    }


}
