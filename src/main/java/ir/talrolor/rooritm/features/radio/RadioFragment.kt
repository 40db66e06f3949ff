/*
 * Plays a live radio stream with ExoPlayer and shows the track now on air. That track first comes
 * from a view-model fetch and later from socket pushes. Both paths end in setUiData, which stores
 * the track in mViewModel.mCurrentMusic for the details button to read. initializer wires the
 * clicks, starts the fetch, opens the socket and builds the player. onDestroyView disconnects the
 * socket and stops and releases the player.
 */
package ir.talrolor.rooritm.features.radio

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.model.RadioModel
import ir.talrolor.rooritm.data.model.RadioType
import ir.talrolor.rooritm.data.socket.PusherHelper
import ir.talrolor.rooritm.features.singletrackfromradio.SingleTrackFromRadioFragment
import ir.talrolor.rooritm.global.extension.loadCircleImageAsBitmap
import kotlinx.android.synthetic.main.frg_radio.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class RadioFragment : BaseFragment() {

    private val mViewModel: RadioViewModel by viewModel()

    /**
     * Null until initPlayer runs. Every use goes through ?., so a click that arrives before the
     * player exists does nothing.
     */
    var mExoPlayer: ExoPlayer? = null
    private var mPusher: PusherHelper? = null

    /**
     * The fetch and the socket both call setUiData, so whichever delivers last decides what the
     * screen shows.
     */
    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        initClick()
        fetchCurrentData()
        initSocket()
        initPlayer()
    }

    private fun initClick() {
        ivBack.setOnClickListener {
            mFragmentNavigation.popFragment()
        }
        fabStop.setOnClickListener {
            onPlayActionClicked()
        }
        btnShowMusic.setOnClickListener {
            getMusicDetails()
        }
    }

    /**
     * Does nothing until setUiData has stored a track. On success it opens the track screen,
     * pauses the radio and sets the play icon, so the next fab click resumes playback.
     */
    private fun getMusicDetails() {
        mViewModel.mCurrentMusic?.let {
            lifecycleScope.launch {
                mViewModel.getMusicDetails(it.id).collect {
                    showLoading(it.status == CustomResult.Status.LOADING, true)
                    when (it.status) {
                        CustomResult.Status.SUCCESS -> it.data?.data?.let {
                            SingleTrackFromRadioFragment.start(requireContext(), it)
                            mExoPlayer?.pause()
                            fabStop.setImageResource(R.drawable.ic_play)
                        }
                        CustomResult.Status.FAILD -> getContext()?.toast(
                            it.failedMessage?.message.toString()
                        )
                        CustomResult.Status.ERROR -> getContext()?.toast(
                            it.errorMessage?.first()?.messages?.first()?.message.toString()
                        )
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * The icon shows the action that is available next: ic_play while paused, ic_stop while
     * playing. Resuming seeks to position 0 of the current item before playing.
     */
    private fun onPlayActionClicked() {
        mExoPlayer?.let { player ->
            if (player.isPlaying) {
                fabStop.setImageResource(R.drawable.ic_play)
                mPlayerHelper?.closePlayer()
                player.pause()
            } else {
                fabStop.setImageResource(R.drawable.ic_stop)
                mPlayerHelper?.closePlayer()
                player.seekTo(0)
                player.play()
            }
        }
    }

    /**
     * The launch on Dispatchers.Main makes setUiData touch the views on the main thread, whatever
     * thread the push callback runs on.
     */
    private fun initSocket() {
        mPusher = PusherHelper { data ->
            lifecycleScope.launch(Dispatchers.Main) {
                setUiData(data)
            }
        }
    }

    /**
     * The flow emits LOADING and then a final status. The spinner is shown only while the status
     * equals LOADING, so the next emission hides it. A missing error message is shown as the text
     * "null".
     */
    private fun fetchCurrentData() {
        lifecycleScope.launch {
            mViewModel.getCurrent().collect {
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS ->
                        it.data?.data?.let { setUiData(it) }
                    CustomResult.Status.FAILD -> getContext()?.toast(
                        it.failedMessage?.message.toString()
                    )
                    CustomResult.Status.ERROR -> getContext()?.toast(
                        it.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                    else -> Unit
                }
            }
        }
    }

    /**
     * A null title shows as an empty string. The artist line changes only for TRACK items, so
     * other types leave the previous artist text in place. A list that prints as [A, B] is shown
     * as A, B.
     */
    fun setUiData(data: RadioModel) {
        mPlayerHelper?.closePlayer()
        mViewModel.mCurrentMusic = data
        tvTrackName.text = data.title ?: ""
        initCover(data.thumbnail)
        Log.d("RadioFragment", "setUiData -> $data ")
        if (data.type == RadioType.TRACK)
            tvArtistName.text = data.artists?.toString()?.replace("[", "")?.replace("]", "")
    }

    fun showLoading(status: Boolean, transparent: Boolean = false) {
        showLoading(rlRoot, requireContext(), status, transparent)
    }

    /**
     * Bitmap.getColor needs API 29, so older devices get no glow. On a 500x500 bitmap the colour
     * is sampled at pixel (100, 100). On a 300px-high ivBlur the glow radius is 150. The wave
     * animation starts at every API level once the image has loaded.
     */
    private fun initCover(url: String?) {
        ivCover.loadCircleImageAsBitmap(url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Radial glow behind the cover, tinted with a colour sampled from the image
                val color: Int = it.getColor(it.width / 5, it.height / 5).toArgb()
                val colors = intArrayOf(color, resources.getColor(R.color.transparent))
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.BR_TL,
                    colors
                )
                gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientDrawable.gradientRadius = ivBlur.height / 2f
                ivBlur.background = gradientDrawable
            }
            lavRadioWave.playAnimation()
        }
    }

    /**
     * The true flag passed with the audio attributes lets ExoPlayer handle audio focus. Calling
     * play() right after prepare() starts sound as soon as the stream is buffered.
     */
    private fun initPlayer() {
        mExoPlayer = ExoPlayer.Builder(requireContext()).build().apply {
            addMediaItem(
                MediaItem.Builder()
                    .setUri(Setting.radioUrl)
                    .setMimeType("application")
                    .build()
            )
            prepare()
            setAudioAttributes(AudioAttributes.DEFAULT, true)
            play()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disconnecting first stops further pushes from calling setUiData on views that are being
        // destroyed.
        mPusher?.disconnect()
        mExoPlayer?.stop()
        mExoPlayer?.release()
    }

    override fun getLayoutId() = R.layout.frg_radio

    companion object {
        /**
         * The context must implement IFragmentNavigation, or the cast throws ClassCastException.
         */
        fun start(mContext: Context) {
            val frg = RadioFragment()
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(frg)
        }
    }
}
