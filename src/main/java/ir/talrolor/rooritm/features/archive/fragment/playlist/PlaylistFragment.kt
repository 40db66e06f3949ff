/*
 * Shows a playlist tab with top playlists in a horizontal list and the newest in a two-column
 * grid, both filled from one view-model flow. The first time the fragment is shown, it wires the
 * "show all" button, sets up both lists with their adapters, starts collecting the flow and hooks
 * up swipe-to-refresh. Each emission turns the loading overlay on or off. A success passes the
 * data to the adapters, and an error or failure shows a toast. Adapters must be set before data
 * arrives, since setUiData casts them.
 */
package ir.talrolor.rooritm.features.archive.fragment.playlist

import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.GeneralErrorModel
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.playlist.PlaylistFullArchiveFragment
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistFragment : BaseFragment() {

    private val mViewModel by viewModel<PlaylistViewModel>()

    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        // Setup runs only on the first showing, so listeners and adapters are not rebuilt on later
        // visits.
        if (isFirstTime) {
            init()
        }
    }

    private fun init() {
        initClick()
        initLovelyList()
        initNewestList()
        // Fetching comes after both lists get their adapters, because setUiData casts those
        // adapters to PlaylistItemAdapter.
        fetchTabData()
        initSwipeRefresh()
    }

    private fun fetchTabData() {
        lifecycleScope.launch {
            mViewModel.getPlaylistsTab().collect {
                // The overlay is visible only while the status is LOADING, and any other status
                // hides it.
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS -> it.data?.data?.let { data ->
                        setUiData(data)
                    }
                    // Toasts only while the fragment still has a context, using the first message
                    // of the first GeneralErrorModel.
                    CustomResult.Status.ERROR -> context?.let { ctx ->
                        toast(
                            ctx,
                            it.errorMessage?.first<GeneralErrorModel>()?.messages?.first()?.message.toString()
                        )
                    }
                    CustomResult.Status.FAILD -> context?.let { ctx ->
                        toast(ctx, it.failedMessage?.message.toString())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Top playlists go to the horizontal list and latest playlists to the grid.
     */
    fun setUiData(itData: PlaylistTabModel) {
        (requireView().findViewById<RecyclerView>(R.id.rvLovelyPlaylist).adapter as PlaylistItemAdapter).setData(
            itData.topPlaylists
        )
        (requireView().findViewById<RecyclerView>(R.id.rvNewestPlaylist).adapter as PlaylistItemAdapter).setData(
            itData.latestPlaylists
        )
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btnShowAllPlaylists).setOnClickListener {
            mFragmentNavigation.pushFragment(PlaylistFullArchiveFragment.newInstance())
        }
    }

    private fun initLovelyList() {
        requireView().findViewById<RecyclerView>(R.id.rvLovelyPlaylist).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = PlaylistItemAdapter(LayoutManagerType.HORIZONTAL, false, onDetailClicked())
        }
    }

    private fun initNewestList() {
        requireView().findViewById<RecyclerView>(R.id.rvNewestPlaylist).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = PlaylistItemAdapter(LayoutManagerType.GRID, false, onDetailClicked())
        }
    }

    /**
     * Each call builds a new callback that opens the details screen for the clicked Int id as
     * OTHER_PLAY_LIST.
     */
    private fun onDetailClicked(): ((Int) -> Unit) {
        return {
            PlaylistDetailsFragment.start(requireContext(), it, PlaylistType.OTHER_PLAY_LIST)
        }
    }

    fun showLoading(status: Boolean) {
        showLoading(
            this.requireView().findViewById<LinearLayout>(R.id.llRootPlaylist),
            requireContext(),
            status,
            false
        )
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srPlaylist).setOnRefreshListener {
            // fetchTabData only launches a coroutine and returns, so the spinner is cleared at
            // once and the loading overlay tracks progress instead. Each pull starts another
            // collector of the flow.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srPlaylist).isRefreshing = true
            fetchTabData()
            requireView().findViewById<SwipeRefreshLayout>(R.id.srPlaylist).isRefreshing = false
        }
    }

    override fun getLayoutId(): Int = R.layout.frg_playlist
}
