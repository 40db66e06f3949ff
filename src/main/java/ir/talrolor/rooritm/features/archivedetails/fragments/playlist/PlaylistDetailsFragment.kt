/*
 * Shows one playlist's details: it reads the playlist id and type from the fragment arguments,
 * sets up the collapsing panel, the track list and the click handlers, and then loads the details
 * through the view model. The result is applied by setUiData, which fills the header and the
 * adapter. Liking the playlist or a track changes the icon or the adapter row first, and only then
 * collects the view model's request. Playing passes the adapter's tracks to mPlayerHelper and
 * registers this fragment as a player listener, so onPlay can mark the current track;
 * onDestroyView removes that listener.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.AppBarLayout
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import ir.talrolor.rooritm.features.alertdialog.AlertDialog
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType
import ir.talrolor.rooritm.features.player.IPlayerEvent
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.view.image.QuadrupleImageLayout
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistDetailsFragment : BaseFragment(), IPlayerEvent {
    override fun getLayoutId(): Int = R.layout.frg_playlist_details

    internal val mViewModel: PlaylistDetailsViewModel by viewModel()

    /**
     * Stays -1 only when there are no arguments at all. If a Bundle is present but has no "id"
     * key, Bundle.getInt returns 0, and 0 is what gets fetched.
     */
    internal var mPlaylistId = -1

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        // initBundle must run before init, because initList reads mViewModel.playlistType to
        // decide whether rows show like or remove buttons. In the other order the adapter would be
        // built from the view model's default type.
        initBundle()
        init()
    }

    private fun initBundle() {
        arguments?.getInt("id")?.let {
            mPlaylistId = it
        }
        // A missing "type" returns null and skips the block. A value that is not a PlaylistType is
        // also ignored, which leaves the view model's playlistType unchanged.
        arguments?.getSerializable("type")?.let {
            if (it is PlaylistType) {
                mViewModel.playlistType = it

                if (it == PlaylistType.MY_PLAY_LIST) {
                    // For the user's own playlist the header like button is hidden, so its click
                    // handler in initClick cannot be reached.
                    requireView().findViewById<ImageView>(R.id.ivLike).gone()
                }
            }
        }
    }

    private fun init() {
        initScrollView()
        initList()
        initClick()
        // Fetching runs last because setUiData casts the RecyclerView adapter, and initList must
        // have installed that adapter first.
        fetchDetailsData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the player view is reloaded whenever the player service is
        // still running after returning to this screen.
        checkService()
    }

    private fun checkService() {
        if (GlobalFunction.getInstance()
                .isServiceRunning(requireContext(), PlayerService::class.java.name)
        ) {
            mPlayerHelper?.reloadPlayerView()
        }
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btnPlayAlbumDetail).setOnClickListener {
            // Starts playback from index 0 of the adapter's current list.
            play(0)
        }

        requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // playListData is null until details have loaded, so taps before then do nothing. The
            // request chosen depends on the cached isLiked flag.
            mViewModel.playListData?.also {
                if (it.isLiked) {
                    dislikePlaylist(it.id)
                } else {
                    likePlaylist(it.id)
                }
            }
        }
    }

    private fun dislikePlaylist(id: Int) {
        lifecycleScope.launch {
            // The icon is switched before the request is collected, so the UI shows the new state
            // even while the server call is still pending.
            requireView().findViewById<ImageView>(R.id.ivLike)
                .setImageResource(R.drawable.ic_like_border)

            mViewModel.disLikePlaylist(id)
                .collect(PlaylistDetailsFragmentDislikePlaylistClosure1x1(this@PlaylistDetailsFragment))
        }
    }

    private fun likePlaylist(id: Int) {
        lifecycleScope.launch {
            requireView().findViewById<ImageView>(R.id.ivLike)
                .setImageResource(R.drawable.ic_like_fill)

            mViewModel.likePlaylist(id)
                .collect(PlaylistDetailsFragmentLikePlaylistClosure1x1(this@PlaylistDetailsFragment))
        }
    }

    private fun initList() {
        // showLike is true only for OTHER_PLAY_LIST and showRemove only for MY_PLAY_LIST. Any
        // other type gets neither button.
        val adapter = AlbumItemAdapter(
            LayoutManagerType.WIDE,
            showLike = mViewModel.playlistType == PlaylistType.OTHER_PLAY_LIST,
            showRemove = mViewModel.playlistType == PlaylistType.MY_PLAY_LIST,
            mItemClickListener = onDetailClicked(),
            mRemoveClickListener = onRemoveItemClickListener(),
            mLikeClickListener = onLikeItemClickListener()
        )

        requireView().findViewById<RecyclerView>(R.id.rvMusics).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
    }

    /**
     * Toggles using the row model's current isLiked: a liked track is disliked, and an unliked one
     * is liked. The request is sent by postId, while position identifies the adapter row to
     * update.
     */
    private fun onLikeItemClickListener(): (GeneralTrackModel, Int) -> Unit = { model, position ->
        if (model.isLiked) {
            disLikeMusic(model.postId, position)
        } else {
            likeMusic(model.postId, position)
        }
    }

    private fun disLikeMusic(postId: Int, position: Int) {
        // changeLike flips the row at position to false immediately; the handler built with this
        // position then receives the flow's results.
        lifecycleScope.launch {
            (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter)
                .changeLike(position, false)

            mViewModel.disLikeMusic(postId)
                .collect(PlaylistDetailsFragmentDisLikeMusicClosure1x1(this@PlaylistDetailsFragment, position))
        }
    }

    private fun likeMusic(postId: Int, position: Int) {
        lifecycleScope.launch {
            (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter)
                .changeLike(position, true)

            mViewModel.likeMusic(postId)
                .collect(PlaylistDetailsFragmentLikeMusicClosure1x1(this@PlaylistDetailsFragment, position))
        }
    }

    /**
     * The removal handler captures both the model and its adapter position. It is passed to the
     * dialog as the confirm action, so nothing is removed when the dialog is only shown.
     */
    private fun onRemoveItemClickListener(): (GeneralTrackModel, Int) -> Unit = { model, position ->
        showConfirmRemoveTrackFromPlaylistDialog(
            model,
            PlaylistDetailsFragmentOnRemoveItemClickListenerClosure1x1(this@PlaylistDetailsFragment, model, position)
        )
    }

    private fun showConfirmRemoveTrackFromPlaylistDialog(
        model: GeneralTrackModel,
        mListener: () -> Unit
    ) {
        AlertDialog(
            title = getString(R.string.delete_from_playlist),
            // Fill the track and playlist names into the message placeholders
            description = getString(R.string.alert_confirm_delete_from_playlist)
                .replace("MUSIC_NAME", model.title ?: "")
                .replace("PLAY_LIST_NAME", mViewModel.playListData?.title ?: ""),
            type = AlertDialogType.CONFIRM,
            confirmButtonText = getString(R.string.delete),
            mOnConfirmClickListener = PlaylistDetailsFragmentShowConfirmRemoveTrackFromPlaylistDialogClosure(mListener)
        ).show(childFragmentManager, "ALERT_DIALOG")
    }

    private fun onDetailClicked(): (position: Int) -> Unit = { position ->
        play(position)
    }

    private fun play(pos: Int) {
        val adapter = (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter)
        // Null entries in the adapter data are dropped before the list is handed to the player
        // together with pos.
        val dataList = adapter.getDataList().filterNotNull()
        mPlayerHelper?.showPlayerViewAsList(dataList, pos)
        // Registering here lets onPlay receive track changes from the player and highlight the
        // playing row in this list.
        mPlayerHelper?.addPlayerEventListener(this)
    }

    private fun fetchDetailsData() {
        lifecycleScope.launch {
            mViewModel.getPlaylistDetails(mPlaylistId)
                .collect(PlaylistDetailsFragmentFetchDetailsDataClosure1x1(this@PlaylistDetailsFragment))
        }
    }

    internal fun setUiData(data: PlaylistDetailsModel) {
        requireView().findViewById<TextView>(R.id.tvTitlePlaylistDetail).text = data.title
        // Joins the count and the localized word with a space, so 12 tracks are shown as "12 "
        // followed by the music string.
        requireView().findViewById<TextView>(R.id.tvMusicCount).text =
            "${data.tracksCount} ${getString(R.string.music)}"
        requireView().findViewById<QuadrupleImageLayout>(R.id.qilCdCoverPlaylistDetail)
            .setImageThumbnail(data.thumbnail)

        requireView().findViewById<Button>(R.id.btnPlayAlbumDetail).visible()
        requireView().findViewById<TextView>(R.id.tvPremiumAlertAlbumDetail).gone()
        requireView().findViewById<ImageView>(R.id.ivPremiumAccountAlbumDetail).gone()
        requireView().findViewById<Button>(R.id.btnPlayAlbumDetail).visible()
        requireView().findViewById<TextView>(R.id.tvPriceAlbumDetail).gone()

        // The header icon reflects the server's isLiked value, overriding any earlier optimistic
        // change.
        requireView().findViewById<ImageView>(R.id.ivLike).setImageResource(
            if (data.isLiked) R.drawable.ic_like_fill
            else R.drawable.ic_like_border
        )

        requireView().findViewById<FrameLayout>(R.id.clBasket).gone()

        (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter)
            .setData(data.tracks)
    }

    internal fun showLoading(status: Boolean) {
        // The loading overlay is attached to the root CoordinatorLayout; status true shows it and
        // false hides it.
        requireView().findViewById<CoordinatorLayout>(R.id.clRoot).showLoading(requireContext(), status, false)
    }

    private fun initScrollView() {
        requireView().findViewById<ConstraintLayout>(R.id.clPanel).initPanel(
            requireView().findViewById(R.id.clTopView),
            mPlayerHelper
        ) {
            // initPanel reports a value through the callback. It becomes the blur view's alpha,
            // and the anchor view copies that same alpha so both fade together.
            requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).alpha = it
            requireView().findViewById<View>(R.id.vAnchor).alpha = requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).alpha
        }

        // The corners are set inside post, which queues the work on the header's message queue
        // instead of running it during initializer.
        requireView().findViewById<AppBarLayout>(R.id.abHeader).post {
            requireView().findViewById<RealtimeBlurView>(R.id.ivToolbarBlur).setCorners(
                Corner.bottom
            )

            requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).setCorners(
                Corner.top
            )
        }
    }

    override fun onPlay(model: GeneralTrackModel?) {
        (requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as AlbumItemAdapter).setPlay(
            model
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before mPlayerHelper is cleared. After this, every
        // mPlayerHelper?. call in checkService and play does nothing.
        mPlayerHelper?.removePlayerEventListener(this)
        mPlayerHelper = null
    }

    override fun onPlayerClosedByService() {

    }

    companion object {
        /**
         * The caller's bundle is used as given; initBundle expects "id" as an Int and "type" as a
         * serializable PlaylistType.
         */
        fun newInstance(bundle: Bundle?): PlaylistDetailsFragment {
            val fragment = PlaylistDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * mContext must implement BaseFragment.IFragmentNavigation, or the cast throws
         * ClassCastException. The fragment is pushed with both argument keys that initBundle
         * reads.
         */
        fun start(mContext: Context, id: Int, type: PlaylistType) {
            val fragment = PlaylistDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            bundle.putInt("id", id)
            fragment.arguments = bundle
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment)
        }
    }
}
