/*
 * Adds one track, passed in the arguments as "id" with its display "title", either to a playlist
 * the user already has or to one created on this screen. start packs those arguments and pushes
 * the fragment through the host's navigation; setup then wires the list, the click handlers and
 * the first playlist fetch in that order. Tapping a playlist card and finishing a new playlist
 * both end in addTrackToPlaylist, which reads the track id back from the arguments. Each
 * view-model call returns a flow of CustomResult whose status drives the loading overlay, then a
 * refresh, dialog or toast.
 */
package ir.talrolor.rooritm.features.addtoplaylist

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.PlaylistDataRequestModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.features.alertdialog.AlertDialog
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddToPlaylistFragment : BaseFragment() {

    companion object {
        /**
         * mContext is cast to BaseFragment.IFragmentNavigation, so a context that does not
         * implement it throws ClassCastException here.
         */
        fun start(mContext: Context, trackId: Int, title: String) {
            val args = Bundle().apply {
                putInt("id", trackId)
                putString("title", title)
            }
            AddToPlaylistFragment().apply {
                arguments = args
            }.also {
                (mContext as BaseFragment.IFragmentNavigation).pushFragment(it)
            }
        }
    }

    /**
     * Koin supplies the view model lazily, on first access from a lifecycle method.
     */
    private val mViewModel: AddToPlaylistViewModel by viewModel()

    override fun getLayoutId() = R.layout.frg_add_to_playlist

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }

    private fun init() {
        // The RecyclerView gets its layout manager and adapter before fetchData starts loading
        // playlists.
        initList()
        initClick()
        fetchData()
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView)
            .setOnBackButtonClickListener {
                requireActivity().onBackPressed()
            }
        // First tap opens the title field, the second one creates the playlist
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setOnClickListener {
                // The expanded state of the layout is the only thing that decides between opening
                // the field and sending the request.
                if (!requireView().findViewById<ExpandableLayout>(R.id.expAddToPlaylist).isExpanded) {
                    expandAddToPlaylist()
                } else {
                    createPlaylist()
                }
            }
    }

    /**
     * The title is trimmed and sent as is; no length or emptiness check is made here.
     */
    private fun createPlaylist() = lifecycleScope.launch {
        val result = mViewModel.createPlaylist(
            PlaylistDataRequestModel(
                title = requireView().findViewById<EditText>(R.id.etPlaylistTitle).text.toString()
                    .trim()
            )
        )

        result.collect {
            // Called for every emission with true only while the status is LOADING, so any later
            // status hides the overlay.
            showLoading(
                requireView().findViewById(R.id.rlRoot),
                requireContext(),
                it.status == CustomResult.Status.LOADING
            )
            when (it.status) {
                CustomResult.Status.SUCCESS -> {
                    collapseAddToPlaylist()
                    // If the response or its list is null or empty, maxByOrNull yields null and no
                    // track is added.
                    fetchData()
                    // The answer lists the user's playlists: the new one has the highest id
                    it.data?.data?.maxByOrNull { playlist -> playlist.id }?.let { playlist -> addTrackToPlaylist(playlist.id, playlist.title) }
                }
                CustomResult.Status.ERROR -> {
                    // Only the first message of the first error entry is shown.
                    toast(
                        requireContext(),
                        "${it.errorMessage?.first()?.messages?.first()?.message}"
                    )
                }
                // FAILD carries its text in failedMessage rather than in errorMessage.
                CustomResult.Status.FAILD -> {
                    toast(requireContext(), "${it.failedMessage?.message}")
                }
                else -> {}
            }
        }
    }

    /**
     * Public and called again after creating a playlist and after adding a track; each call starts
     * a new collection in lifecycleScope that ends with the fragment's lifecycle.
     */
    fun fetchData() {
        lifecycleScope.launch {
            mViewModel.getMyPlaylists().collect(AddToPlaylistFragmentFetchDataClosure1x1(this@AddToPlaylistFragment))
        }
    }

    /**
     * playlistId and playlistName come either from a tapped card or from the newest playlist after
     * creation; the name is used only in the success text.
     */
    private fun addTrackToPlaylist(playlistId: Int, playlistName: String) =
        lifecycleScope.launch {
            mViewModel.addTrackToPlaylist(
                PlaylistTrackDataRequestModel(
                    playlistId,
                    requireArguments().getInt("id")
                )
            ).collect {
                showLoading(
                    requireView().findViewById(R.id.rlRoot),
                    requireContext(),
                    it.status == CustomResult.Status.LOADING
                )
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        // Fill the track and playlist names into the success message
                        AlertDialog(
                            title = getString(R.string.added_to_playlist),
                            description = getString(R.string.success_alert_music_added_to_playlist)
                                .replace(
                                    "MUSIC_NAME",
                                    requireArguments().getString("title") ?: ""
                                )
                                .replace("PLAY_LIST_NAME", playlistName),
                            type = AlertDialogType.SUCCESS
                        ).show(childFragmentManager, "ALERT_DIALOG")

                        // The list is reloaded after a successful add, the same as after creating
                        // a playlist.
                        fetchData()
                    }
                    CustomResult.Status.ERROR -> {
                        toast(
                            requireContext(),
                            "${it.errorMessage?.first()?.messages?.first()?.message}"
                        )
                    }
                    CustomResult.Status.FAILD -> {
                        toast(requireContext(), "${it.failedMessage?.message}")
                    }
                    else -> {}
                }
            }
        }

    /**
     * Mirrors collapseAddToPlaylist: the filled base background and primary tint mark the button
     * as the create-and-add action.
     */
    private fun expandAddToPlaylist() {
        requireView().findViewById<ExpandableLayout>(R.id.expAddToPlaylist).expand(true)
        // The field is cleared on both expand and collapse, so a title from an earlier attempt
        // never carries over.
        requireView().findViewById<EditText>(R.id.etPlaylistTitle).setText("")
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setBackgroundResource(R.drawable.bg_base_btn)
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setBackgroundTintList(resources.getColorStateList(R.color.primary))
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setText("ایجاد پلی لیست و افزودن آهنگ")
    }

    /**
     * Resets the button to the outlined, white-tinted style, so the next tap expands again instead
     * of creating.
     */
    fun collapseAddToPlaylist() {
        requireView().findViewById<ExpandableLayout>(R.id.expAddToPlaylist).collapse(true)
        requireView().findViewById<EditText>(R.id.etPlaylistTitle).setText("")
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setBackgroundResource(R.drawable.bg_stroke_base_btn)
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setBackgroundTintList(resources.getColorStateList(R.color.white))
        requireView().findViewById<Button>(R.id.btnCreateNewPlaylist)
            .setText("ساخت پلی لیست جدید")
    }

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvMyPlaylist).apply {
            // Horizontal and not reversed, matching the HORIZONTAL type passed to the adapter.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = PlaylistItemAdapter(
                LayoutManagerType.HORIZONTAL,
                false,
                onPlaylistClick(),
            )
        }
    }

    /**
     * Returns a lambda taking the adapter position of the tapped item, looked up again at tap
     * time.
     */
    private fun onPlaylistClick(): (Int) -> Unit = { rvPosition: Int ->
        requireView().findViewById<RecyclerView>(R.id.rvMyPlaylist).apply {
            val mAdapter = adapter as PlaylistItemAdapter
            mAdapter.findItem(rvPosition).also {
                // findItem can return null for a position it does not hold; the tap is then
                // ignored.
                if (it != null) {
                    addTrackToPlaylist(it.id, it.title)
                }
            }
        }
    }
}
