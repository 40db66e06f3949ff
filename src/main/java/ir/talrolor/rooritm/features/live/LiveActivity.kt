/*
 * A full-screen, landscape activity that plays the live stream whose URL is stored in
 * Setting.liveUrl. onCreate applies immersive flags first. It then builds an ExoVideoPlayer on the
 * layout's playerView with controls off, passes it the URL and locks the orientation. The
 * lifecycle callbacks forward to the player, which pauses in the background, resumes in the
 * foreground and is released on destroy. mExoVideoPlayer is lateinit and set only in initializer,
 * so those callbacks depend on onCreate having completed.
 */
package ir.talrolor.rooritm.features.live

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import com.google.android.exoplayer2.ui.StyledPlayerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.data.local.preferences.Setting

class LiveActivity : BaseActivity() {

    private lateinit var mExoVideoPlayer: ExoVideoPlayer
    companion object {
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, LiveActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)

        // The window flags are set before the player view is populated.
        setFullscreen()
        initializer(savedInstanceState)
    }

    fun initializer(savedInstanceState: Bundle?) {
        initBundle()
        // With the controller off, the view shows only the video and the spinner added by
        // ExoVideoPlayer.
        findViewById<StyledPlayerView>(R.id.playerView).useController = false
        findViewById<StyledPlayerView>(R.id.playerView).controllerHideOnTouch = true
        mExoVideoPlayer = ExoVideoPlayer(this, findViewById(R.id.playerView))
        mExoVideoPlayer.setData(
            ExoVideoPlayer.CLASS_TYPE_ONLINE,
            Setting.liveUrl
        )
        // Landscape is fixed regardless of how the device is held.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    }

    private fun setFullscreen() {
        // Immersive sticky mode: both bars are hidden, and a swipe shows them only briefly over
        // the content.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    // Hide the nav bar and status bar
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN

        window.decorView.setOnSystemUiVisibilityChangeListener {
            val decorView = window.decorView
            // When the fullscreen bit is found cleared, the same flag set is applied again so the
            // bars hide once more.
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            // Hide the nav bar and status bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback after the activity returns to the foreground.
        mExoVideoPlayer.onResume()
    }

    override fun onPause() {
        super.onPause()
        mExoVideoPlayer.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases audio focus and the player once the activity is destroyed.
        mExoVideoPlayer.onDestroy()
    }

    private fun initBundle() {

    }

}
