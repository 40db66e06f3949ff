/*
 * Shows the music archive tab as two track lists: a horizontal list of the newest tracks and a
 * two-column grid of top tracks. Setup runs once, on the first showing, and the order matters:
 * adapters are attached before the data fetch starts, because the result handler casts each list's
 * adapter to fill it. The fetch collects the view model's flow, showing the loading overlay while
 * loading, toasting errors and failures, and filling both lists on success. Pull-to-refresh starts
 * the same fetch again, and a tapped track goes to the player only if it has a URL.
 */
package ir.talrolor.rooritm.features.archive.fragment.music

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.fullarchive.fragments.music.MusicFullArchiveFragment
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import kotlinx.android.synthetic.main.frg_musics.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicsFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.frg_musics

    private val mViewModel by viewModel<MusicViewModel>()

    override fun onFragmentShowedToUser(firstTimeShowed: Boolean) {
        super.onFragmentShowedToUser(firstTimeShowed)

        // Guards setup so that click listeners, adapters and the refresh listener are created only
        // once, however many times the tab is shown again.
        if (firstTimeShowed) {
            init()
        }
    }

    private fun init() {
        initClick()
        // Both list setups must come before fetchTabData, since setUiData casts each list's
        // adapter and would fail if none were attached yet.
        initNewestMusicsList()
        initSpecialMusicsList()
        fetchTabData()
        initSwipeRefresh()

    }

    private fun initClick() {

        btnShowAllSpecialMusics.setOnClickListener {
            mFragmentNavigation.pushFragment(MusicFullArchiveFragment.newInstance())
        }

        btnShowAllMusics.setOnClickListener {
            mFragmentNavigation.pushFragment(MusicFullArchiveFragment.newInstance())
        }
    }

    private fun initNewestMusicsList() {
        rvNewestMusics.run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            // The newest list passes maxSize 6 and a more button to the adapter, while the grid
            // below passes neither.
            adapter = MusicItemAdapter(
                type = LayoutManagerType.HORIZONTAL,
                maxSize = 6,
                showMoreButton = true,
                mMoreClickListener = onMoreNewestClick(),
                mItemClickListener = onMusicClick()
            )
        }
    }

    private fun onMoreNewestClick(): () -> Unit = {}

    /**
     * A track with a null or empty url shows a no-access toast instead of playing; if the player
     * helper is null, nothing happens.
     */
    private fun onMusicClick(): (GeneralTrackModel, Int) -> Unit = { track: GeneralTrackModel, position: Int ->

        if (track.url?.isNotEmpty() == true) {
            mPlayerHelper?.showPlayerView(track)
        } else {
            context?.let { toast(it, R.string.has_not_access_play_music) }
        }
    }

    private fun initSpecialMusicsList() {
        rvSpecialMusics.run {
            layoutManager = GridLayoutManager(
                requireContext(),
                2
            )
            adapter = MusicItemAdapter(
                type = LayoutManagerType.GRID,
                mItemClickListener = onMusicClick()
            )
        }
    }

    private fun fetchTabData() {
        lifecycleScope.launch {
            mViewModel.getMusicTab().collect { result ->
                showLoading(result.status == CustomResult.Status.LOADING)
                when (result.status) {
                    CustomResult.Status.ERROR -> {
                        context?.let {
                            toast(
                                context = it,
                                message = result.errorMessage?.run {
                                    // Shows only the first message of the first error entry.
                                    first()?.messages?.first()?.message
                                }.toString()
                            )
                        }
                    }
                    CustomResult.Status.SUCCESS -> {
                        // Lists are updated only when both the response and its data field are
                        // non-null.
                        result.data?.data?.let { data ->
                            setUiData(data)
                        }
                    }
                    CustomResult.Status.FAILD -> {
                        context?.let {
                            toast(
                                context = it,
                                message = result.failedMessage?.message.toString()
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Replaces the contents of both lists: the newest list gets latestTracks and the grid gets
     * topTracks.
     */
    private fun setUiData(data: ArchiveMusicTabModel) {
        //Load Newest Musics
        (rvNewestMusics.adapter as MusicItemAdapter).setData(data.latestTracks)
        //Load Special Musics
        (rvSpecialMusics.adapter as MusicItemAdapter).setData(data.topTracks)
    }

    private fun showLoading(status: Boolean) {
        clRootMusic.showLoading(requireContext(), status, false)
    }

    private fun initSwipeRefresh() {
        //show refresh in the first
        srMusic.run {
            setOnRefreshListener {
                srMusic.isRefreshing = true
                // fetchTabData only launches a coroutine and returns, so the next line clears the
                // spinner at once and the loading overlay tracks the actual request.
                fetchTabData()
                srMusic.isRefreshing = false
            }
        }
    }

}
