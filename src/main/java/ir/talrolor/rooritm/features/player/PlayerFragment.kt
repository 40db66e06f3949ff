/*
 * Runs the full-screen player screen by binding to PlayerService and keeping the cover, titles,
 * seek bar and control icons in step with it. Callers hand over a queue through setData or
 * setDataList, and the view model stores it. Once the binding completes, onServiceConnected pushes
 * that queue to the service, or asks the service to reload its own queue when in recovery mode.
 * The service then reports back through the PlayerServiceHandler callbacks, and
 * DownloadTracker.Listener keeps the download icon current. mPlayerService is only assigned in
 * onServiceConnected, so every direct use of it sits behind isServiceBound.
 */
package ir.talrolor.rooritm.features.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.ui.PlayerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.StatisticType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.addtoplaylist.AddToPlaylistFragment
import ir.talrolor.rooritm.features.alertdialog.AlertDialog
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.extension.loadRoundedImage
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.service.player.PlayerServiceHandler
import ir.talrolor.rooritm.service.player.downloader.DemoUtil
import ir.talrolor.rooritm.service.player.downloader.DownloadTracker

import it.ctatuscolana.ctaapp.global.extension.color
import it.ctatuscolana.ctaapp.global.extension.drawable
import it.ctatuscolana.ctaapp.global.extension.tint

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * mInitialized is called with this fragment from initializer(savedState), before init() wires up
 * views and the service.
 */
class PlayerFragment(private val mInitialized: ((PlayerFragment) -> Unit) = {}) : BaseFragment(), PlayerServiceHandler,
    DownloadTracker.Listener {

    // Assigned only in onServiceConnected; reading it earlier throws, which is why callers check
    // isServiceBound first.
    private lateinit var mPlayerService: PlayerService
    val mViewModel: PlayerViewModel by viewModel()
    // Returned from the seek bar's touch listener, so when true every touch is consumed and the
    // bar cannot be dragged.
    private var isDisableSeekBar: Boolean = false
    // Set by reloadPlayer and read once in manageDataService: when true the service is told to
    // reloadData instead of receiving the view model's queue.
    private var isRecoveryMode: Boolean = false
    // True from onServiceConnected until disconnection, onDestroyView or closePlayer; guards every
    // call into mPlayerService.
    private var isServiceBound: Boolean = false
    // Receives onPlay and onPlayerClosedByService; cleared in onDestroyView.
    private var mIPlayerEvent: IPlayerEvent? = null
    private var mDownloadTracker: DownloadTracker? = null
    private val mFun: GlobalFunction by lazy { GlobalFunction() }


    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as PlayerService.LocalBinder
            mPlayerService = binder.service
            isServiceBound = true
            // Calls the private no-argument initializer, not the overridden
            // initializer(savedState).
            initializer()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the flag is cleared; mPlayerService keeps pointing at the old instance but is
            // no longer used by guarded calls.
            isServiceBound = false
        }
    }

    fun setPlayerEvent(playerEvent: IPlayerEvent?) {
        mIPlayerEvent = playerEvent
    }

    override fun getLayoutId(): Int = R.layout.frg_play_screen_dynamic

    override fun playerView(): PlayerView? = null

    // Takes effect only if called before the service connects, since the flag is read solely in
    // manageDataService.
    fun reloadPlayer() {
        isRecoveryMode = true
    }

    // Wraps one track in a list through the view model and plays it from index 0.
    fun setData(dataModel: GeneralTrackModel) {
        managePlayingStatus(mViewModel.getListOf(dataModel), 0)
    }

    fun setDataList(dataList: List<GeneralTrackModel>, posToPlay: Int) {
        managePlayingStatus(dataList, posToPlay)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    companion object {
        const val TAG = "PlayScreenFragment"
        /**
         * The empty Bundle carries no arguments; the callback is passed straight to the
         * constructor.
         */
        fun newInstance(mInitialized: ((PlayerFragment) -> Unit)): PlayerFragment {
            val args = Bundle()
            val fragment = PlayerFragment(mInitialized)
            fragment.arguments = args
            return fragment
        }
    }


    // Replaces the queue and starts playback when unbound or when the list or position differ from
    // the stored ones; otherwise it toggles play/pause, so choosing the track that is already
    // loaded pauses or resumes it. posToPlay must be a valid index into dataList when the fragment
    // is added.
    private fun managePlayingStatus(dataList: List<GeneralTrackModel>, posToPlay: Int) {
        if (!isServiceBound || !mViewModel.isSameData(dataList, posToPlay)) {
            mViewModel.setDefaultData(posToPlay, dataList)
            if (isAdded)
                (dataList[posToPlay]).let { updateUi(it) }
            manageDataTransformationToService()
        } else {
            onPlayPauseClicked()
        }
    }

    // When unbound this returns early; manageDataService sends the stored queue once the
    // connection arrives.
    private fun manageDataTransformationToService() {
        if (!isServiceBound) return
        lifecycleScope.launch {
            // sureTracksHasUrl reports abort=true when the queue cannot be played, which shows a
            // toast instead of loading the service.
            mViewModel.sureTracksHasUrl { abort -> if (abort) unAvailableMusic() else mPlayerService.setData(mViewModel.mDataList, mViewModel.mDefaultPos) }
        }
    }

    // A null model skips all track fields but still refreshes the duration.
    private fun updateUi(model: GeneralTrackModel?) {
        model?.let {
            mViewModel.mCurrentMusicData = it
            requireView().findViewById<ImageView>(R.id.ivPlayCover).setBackgroundColor(requireContext().color(R.color.transparent))
            requireView().findViewById<ImageView>(R.id.ivPlayCover).loadRoundedImage(model.thumbnails?.getOrNull(0)?.url, 20)
            requireView().findViewById<TextView>(R.id.tvPlayTitle).text = model.title
            requireView().findViewById<TextView>(R.id.tvPlayArtistName).text = model.artists?.getOrNull(0)?.name
            changeLikeView(model.isLiked, model.postId)
            setIconIsDownloaded()
            // History is recorded every time a track is shown, including after track changes and
            // recovery.
            mViewModel.addMusicHistory(model)
        }
        setMediaDuration()
    }

    private fun like(postId: Int) {
        // The icon flips only when the like flow emits, not when the tap happens.
        lifecycleScope.launch { mViewModel.like(postId).collect { changeLikeView(true, postId) } }
    }

    // The postId check drops updates meant for another track, such as a like response arriving
    // after the track changed.
    internal fun changeLikeView(isLiked: Boolean, postId: Int) {
        if (mViewModel.mCurrentMusicData.postId == postId) {
            mViewModel.mCurrentMusicData.isLiked = isLiked
            if (isLiked) requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_like_fill)
            else requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_like_border)
        }
    }

    private fun disLike(postId: Int) {
        lifecycleScope.launch { mViewModel.dislike(postId).collect { changeLikeView(false, postId) } }
    }


    // Seek bar max is in whole seconds: a duration of 215,000 ms gives a max of 215.
    private fun setMediaDuration() {
        if (!isServiceBound) return
        mPlayerService.exoPlayer?.let {
            val totalTime = it.duration
            requireView().findViewById<TextView>(R.id.tvTotalTime).text = mFun.milliSecondsToTimer(totalTime)
            requireView().findViewById<AppCompatSeekBar>(R.id.sbPlay).max = totalTime.toInt() / 1000
        }
    }

    // Runs the constructor callback first, then init.
    override fun initializer(savedState: Bundle?) {
        super.initializer(savedState)
        mInitialized(this)
        init()
    }


    // The download tracker is fetched before updateUi because setIconIsDownloaded reads it.
    // bindService reports onServiceConnected later on the main thread, so on a first run updateUi
    // here sees isServiceBound false and leaves the duration empty until a track-change callback
    // arrives.
    private fun init() {
        mDownloadTracker = DemoUtil.getDownloadTracker( /* context= */requireContext())
        initView()
        manageService()
        updateUi(mViewModel.findDefaultTrack())
        setOnClicks()
        observeLikeRxBus()
        observePlaylistRxBus()

    }

    private fun initView() {
        // A true return marks the touch as handled, so the bar ignores it.
        requireView().findViewById<AppCompatSeekBar>(R.id.sbPlay).setOnTouchListener { _, _ -> isDisableSeekBar }
        requireView().findViewById<AppCompatSeekBar>(R.id.sbPlay).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser filters out the programmatic updates made in onSeekBarUpdate, so only
                // drags seek.
                if (fromUser && isServiceBound && mPlayerService.exoPlayer != null) {
                    // Progress becomes a 0–1 fraction: progress 60 with max 240 gives 0.25.
                    val position = (progress.toFloat() / seekBar.max.toFloat())
                    mPlayerService.exoPlayerSeekTo(position)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })

    }

    // The ivDownload listener set here is replaced later by setIconIsDownloaded.
    private fun setOnClicks() {
        requireView().findViewById<ImageView>(R.id.ivRewind).setOnClickListener { onPreviousClicked() }
        requireView().findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener { onPlayPauseClicked() }
        requireView().findViewById<ImageView>(R.id.ivForward).setOnClickListener { onNextClicked() }
        requireView().findViewById<ImageView>(R.id.ivShuffle).setOnClickListener { onShuffleClicked() }
        requireView().findViewById<ImageView>(R.id.ivRepeat).setOnClickListener { onRepeatClicked() }
        requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener { onLikeClicked() }
        requireView().findViewById<ImageView>(R.id.ivAddToPlaylist).setOnClickListener { onPlaylistClick() }
        requireView().findViewById<FrameLayout>(R.id.flMinimizeAction).setOnClickListener { requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).transitionToStart() }
        requireView().findViewById<ImageView>(R.id.ivDownload).setOnClickListener { onDownloadClicked() }
        // Only stops the service; the binding and listener stay as they are.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { stopService() }
    }

    // addedToPlaylist decides between confirming removal and opening the add screen.
    private fun onPlaylistClick() {
        if (mViewModel.mCurrentMusicData.addedToPlaylist) showConfirmRemoveFromPlaylistDialog()
        else onAddToPlayListClicked()
    }

    // The MUSIC_NAME and PLAY_LIST_NAME placeholders are swapped for the current title and
    // playlist name, with an empty string when either is null.
    private fun showConfirmRemoveFromPlaylistDialog() {
        getString(R.string.delete_from_playlist).let { title ->
            getString(R.string.alert_confirm_delete_from_playlist)
                .replace("MUSIC_NAME", mViewModel.mCurrentMusicData.title ?: "")
                .replace("PLAY_LIST_NAME", mViewModel.mCurrentMusicData.playlistName ?: "")
                .let { message ->
                    AlertDialog(
                        title = title,
                        description = message,
                        type = AlertDialogType.CONFIRM,
                        mOnConfirmClickListener = { removeTrackFromPlaylist() },
                    ).show(this.childFragmentManager, "ALERT_DIALOG")
                }
        }

    }

    // The icon is switched to "not added" before the request and again on each emission of the
    // removal flow.
    private fun removeTrackFromPlaylist() {
        changePlaylistView(false, mViewModel.mCurrentMusicData.id)
        lifecycleScope.launch { mViewModel.removeTrackFromPlaylist().collect { changePlaylistView(false, mViewModel.mCurrentMusicData.id) } }
    }

    // Collapses the player, then opens AddToPlaylistFragment unless the main container already
    // shows it.
    private fun onAddToPlayListClicked() {
        requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).transitionToStart()
        val fragment = requireActivity().supportFragmentManager.findFragmentById(ir.talrolor.rooritm.R.id.flCuntainerMain)!!
        if (fragment !is AddToPlaylistFragment) AddToPlaylistFragment.start(requireContext(), mViewModel.mCurrentMusicData.id, mViewModel.mCurrentMusicData.title ?: "")

    }


    private fun onPreviousClicked() {
        if (!isServiceBound) return
        mPlayerService.previous()
    }

    // Public entry for other screens to pause through the service's user-pause path.
    fun pause() {
        if (!isServiceBound) return
        mPlayerService.userPause()
    }

    // The icon is set from isPlaying read after the call; onIsPlayingChanged may update it again
    // when the service reports.
    private fun onPlayPauseClicked() {
        if (!isServiceBound) return
        if (!mPlayerService.isPlaying) {
            mPlayerService.play()
        } else {
            mPlayerService.userPause()
        }
        setPlay(mPlayerService.isPlaying)
    }


    private fun setPlay(status: Boolean) {
        if (status)
            requireView().findViewById<ImageView>(R.id.ivPlayPause).setImageDrawable(requireContext().drawable(R.drawable.ic_pause))
        else requireView().findViewById<ImageView>(R.id.ivPlayPause).setImageDrawable(requireContext().drawable(R.drawable.ic_play))

    }


    // The isAdded guard skips callbacks that arrive while the fragment is detached, since updateUi
    // needs its view.
    override fun onTracksChanged(mCurrPlayTrackModel: GeneralTrackModel?) {
        if (!isAdded) return
        updateUi(mCurrPlayTrackModel)
    }

    // Forwards the current track while playing and null when paused.
    override fun onIsPlayingChanged(playWhenReady: Boolean) {
        if (!isAdded) return
        setPlay(playWhenReady)
        mIPlayerEvent?.onPlay(
            if (playWhenReady) mPlayerService.currentTrack
            else null
        )
    }

    // Shows or hides vAnchorBottom in every constraint set of the motion layout.
    fun addBottomMargin() {
        setMotionVisibility(requireView().findViewById<View>(R.id.vAnchorBottom), View.VISIBLE)
    }

    fun removeBottomMargin() {
        setMotionVisibility(requireView().findViewById<View>(R.id.vAnchorBottom), View.GONE)

    }

    // Each constraint set is set to VISIBILITY_MODE_NORMAL so its visibility value is honoured,
    // then applied to the layout in turn, leaving the last set's state on screen.
    private fun setMotionVisibility(view: View, visibilityId: Int) {
        for (id in requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).constraintSetIds) {
            val constraintSet = requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).getConstraintSet(id) ?: continue
            view.id.let { constraintSet.getConstraint(it).propertySet.mVisibilityMode = ConstraintSet.VISIBILITY_MODE_NORMAL }
            constraintSet.setVisibility(view.id, visibilityId)
            constraintSet.applyTo(requireView().findViewById<PlayerMotionLayout>(R.id.root_layout))
        }
    }

    // Edits the stored margin of each constraint set without calling applyTo.
    private fun setMotionMargin(view: View, anchor: Int, value: Int) {
        for (id in requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).constraintSetIds) {
            requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).getConstraintSet(id)?.setMargin(view.id, anchor, value)
        }
    }

    // Shows or hides the loading spinner in every constraint set, so it stays correct across
    // transitions.
    override fun onIsBuffering(status: Boolean) {
        if (!isAdded) return
        if (status) setMotionVisibility(requireView().findViewById<ProgressBar>(R.id.pbLoadingPlay), View.VISIBLE)
        else setMotionVisibility(requireView().findViewById<ProgressBar>(R.id.pbLoadingPlay), View.GONE)
    }

    override fun onTrackFinished() {}

    // Shown when sureTracksHasUrl aborts or when the service reports a track it cannot play.
    override fun unAvailableMusic() {
        toast(requireContext(), getString(R.string.has_not_access_play_music))
    }

    override fun onTrackRepeated() {}

    // The service's cancel request stops it through the same path as the close button.
    override fun cancelMusic() {
        stopService()
    }

    // Restores the whole screen after reloadData: track, shuffle and repeat tints, and play icon.
    override fun onRecovery(mCurrPlayTrackModel: GeneralTrackModel?, isRepeat: Boolean, isShuffle: Boolean, isPlaying: Boolean) {
        if (!isAdded) return
        updateUi(mCurrPlayTrackModel)
        setShuffle(isShuffle)
        setRepeat(isRepeat)
        setPlay(isPlaying)
    }

    // A progress of -1 leaves the bar where it is and only updates the timer. The buffered
    // position arrives in ms and is divided to seconds to match max: 90,500 gives 90.
    override fun onSeekBarUpdate(progress: Int, currentPosition: Long, bufferedPosition: Int) {
        if (!isAdded) return
        if (progress != -1) requireView().findViewById<AppCompatSeekBar>(R.id.sbPlay).progress = progress
        requireView().findViewById<TextView>(R.id.tvPlayTimer).text = mFun.milliSecondsToTimer(currentPosition)
        requireView().findViewById<AppCompatSeekBar>(R.id.sbPlay).secondaryProgress = bufferedPosition / 1000
    }

    private fun onNextClicked() {
        if (!isServiceBound) return
        mPlayerService.next()
    }

    // shuffle() returns the new state, which sets the tint.
    private fun onShuffleClicked() {
        if (!isServiceBound) return
        setShuffle(mPlayerService.shuffle())
    }

    private fun setShuffle(status: Boolean) {
        if (status) requireView().findViewById<ImageView>(R.id.ivShuffle).tint(R.color.accent)
        else requireView().findViewById<ImageView>(R.id.ivShuffle).tint(R.color.white)
    }

    // repeat() likewise returns the new repeat state.
    private fun onRepeatClicked() {
        if (!isServiceBound) return
        setRepeat(mPlayerService.repeat())
    }

    private fun setRepeat(status: Boolean) {
        if (status) requireView().findViewById<ImageView>(R.id.ivRepeat).tint(R.color.accent)
        else requireView().findViewById<ImageView>(R.id.ivRepeat).tint(R.color.white)

    }

    // Chooses between like and dislike from the current track's isLiked, using postId.
    private fun onLikeClicked() {
        if (mViewModel.mCurrentMusicData.isLiked)
            disLike(mViewModel.mCurrentMusicData.postId)
        else
            like(mViewModel.mCurrentMusicData.postId)

    }

    // The download statistic is recorded before checking for a current media item, so it is sent
    // even when nothing is toggled.
    private fun onDownloadClicked() {
        if (!isServiceBound) return
        val renderersFactory = DemoUtil.buildRenderersFactory( /* context= */requireContext(), false)
        mViewModel.addStatistic(StatisticType.DOWNLOADS, mViewModel.mCurrentMusicData.postId)
        mPlayerService.exoPlayer?.currentMediaItem?.let { mediaItem ->
            mDownloadTracker?.toggleDownload(
                /* fragmentManager= */childFragmentManager, mediaItem,
                renderersFactory
            )
        }
    }

    // The service is started only if not already running, then bound in either case; a started
    // service keeps running after unbind until stopService.
    private fun manageService() {
        val intent = Intent(requireContext(), PlayerService::class.java)
        if (!mFun.isServiceRunning(requireContext(), PlayerService::class.java.name))
            context?.startService(intent)
        context?.bindService(intent, serviceConnection, Context.BIND_ADJUST_WITH_ACTIVITY)
    }

    // Entry point from onServiceConnected.
    private fun initializer() {
        manageDataService()
    }

    // Registers for callbacks first so the data load's responses reach this fragment. When not in
    // recovery and the view model holds no data, nothing is sent.
    private fun manageDataService() {
        mPlayerService.setListener(this)
        if (!isRecoveryMode && mViewModel.hasData()) manageDataTransformationToService()
        else if (isRecoveryMode) mPlayerService.reloadData()
    }


    // Consumes back presses only when the player is expanded, by collapsing it.
    override fun onBackPressedFragment(): Boolean =
        if (requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).isEndState) {
            requireView().findViewById<PlayerMotionLayout>(R.id.root_layout).transitionToStart()
            true
        } else false

    // Tells the host the service closed the player and detaches from further callbacks.
    override fun onDestroyService() {
        if (!isAdded) return
        mIPlayerEvent?.onPlayerClosedByService()
        mPlayerService.setListener(null)
    }


    // The service listener is set only while resumed; onPause clears it, so callbacks in between
    // are not delivered here.
    override fun onResume() {
        super.onResume()
        if (isServiceBound) mPlayerService.setListener(this)
    }

    // Download events are received only between onStart and onStop.
    override fun onStart() {
        super.onStart()
        mDownloadTracker?.addListener(this)
    }

    override fun onStop() {
        mDownloadTracker?.removeListener(this)
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        if (isServiceBound) mPlayerService.setListener(null)

    }

    // Unbinds before the view goes away, so no callback touches a destroyed view.
    override fun onDestroyView() {
        if (isServiceBound) {
            mPlayerService.setListener(null)
            context?.unbindService(serviceConnection)
            isServiceBound = false
        }
        mIPlayerEvent = null
        super.onDestroyView()
    }

    private fun observeLikeRxBus() {
        mViewModel.observeLikeRxBus { isLiked, postId -> changeLikeView(isLiked, postId) }

    }

    private fun observePlaylistRxBus() {
        mViewModel.observePlaylistRxBus { addedToPlaylist, trackId -> changePlaylistView(addedToPlaylist, trackId) }
    }

    // Matches on the track id, unlike like state, which matches on postId.
    internal fun changePlaylistView(addedToPlaylist: Boolean, trackId: Int) {
        if (mViewModel.mCurrentMusicData.id == trackId) {
            mViewModel.mCurrentMusicData.addedToPlaylist = addedToPlaylist
            if (addedToPlaylist) requireView().findViewById<ImageView>(R.id.ivAddToPlaylist).setImageResource(R.drawable.ic_remove)
            else requireView().findViewById<ImageView>(R.id.ivAddToPlaylist).setImageResource(R.drawable.ic_plus)
        }
    }

    // Records the download id, refreshes the icon and confirms with a toast.
    override fun onDownloading(id: String) {
        mViewModel.insertDownload(id)
        setIconIsDownloaded()
        toast(requireContext(), getString(R.string.start_downloading))
    }


    // A failed or removed download drops the record and restores the download icon.
    override fun onDownloadFailed(id: String) {
        mViewModel.removeDownload(id)
        setIconIsDownloaded()
    }

    override fun onDownloadRemoved(id: String) {
        mViewModel.removeDownload(id)
        setIconIsDownloaded()

    }

    // The tracker is keyed by the track id as a string; a null tracker counts as not downloaded. A
    // downloaded track loses its click listener so it cannot be toggled again from here.
    private fun setIconIsDownloaded() {
        val isDownload = mDownloadTracker?.isDownloaded(mViewModel.mCurrentMusicData.id.toString()) == true
        if (isDownload) {
            requireView().findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_download_done)
            requireView().findViewById<ImageView>(R.id.ivDownload).setOnClickListener(null)
        } else {
            requireView().findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.ic_download)
            requireView().findViewById<ImageView>(R.id.ivDownload).setOnClickListener { onDownloadClicked() }
        }
    }

    // Delegates to the view model's null-returning accessor.
    fun currentTrack(): GeneralTrackModel? = mViewModel.getCurrentTrackSafe()


    private fun stopService() {
        val intent = Intent(requireContext(), PlayerService::class.java)
        context?.stopService(intent)
    }

    // Detaches, calls onDestroy on the service directly, unbinds, then issues stopService.
    fun closePlayer() {
        if (isServiceBound) {
            mPlayerService.setListener(null)
            mPlayerService.onDestroy()
            context?.unbindService(serviceConnection)
            isServiceBound = false
        }
        stopService()
    }
}
