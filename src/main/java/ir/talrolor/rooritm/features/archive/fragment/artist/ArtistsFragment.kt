/*
 * Shows the archive's artist tab, with a three-column grid of top artists and a horizontal list of
 * latest artists, both filled from one view model flow. The first time the fragment is shown, it
 * wires the show-all button, builds both adapters, starts collecting the tab flow and hooks
 * pull-to-refresh. Each emission toggles the loading overlay, then either fills both lists or
 * shows a toast with the error. Tapping an artist in either list pushes that artist's detail
 * screen.
 */
package ir.talrolor.rooritm.features.archive.fragment.artist

import android.os.Bundle
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.artist.ArtistFullArchiveFragment
import ir.talrolor.rooritm.global.adapter.ArtistsItemAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArtistsFragment : BaseFragment() {
    /**
     * Resolved by Koin lazily, on first access inside fetchTabData.
     */
    private val mViewModel by viewModel<ArtistViewModel>()

    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        // Setup runs only on the first showing, so later showings do not rebuild adapters, re-add
        // listeners or fetch again.
        if (isFirstTime) {
            init()
        }
    }

    /**
     * The order matters: both adapters must exist before fetchTabData, because setUiData casts
     * each list's adapter to ArtistsItemAdapter.
     */
    private fun init() {
        initClick()
        initBestArtists()
        initFollowingArtists()
        fetchTabData()
        initSwipeRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_artists
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btnShowAllBestArtists).setOnClickListener {
            mFragmentNavigation.pushFragment(ArtistFullArchiveFragment.newInstance())
        }
    }

    private fun initFollowingArtists() {
        with(requireView().findViewById<RecyclerView>(R.id.rvArtistsFollowing)) {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = ArtistsItemAdapter(
                type = LayoutManagerType.HORIZONTAL,
                itemCount = 7,
                removeBackground = true,
                moreClick = onMoreFollowedClickListener(),
                onItemClickListener = onDetailArtistClicked()
            )
        }
    }

    // The "more" action of the followed artists list does nothing for now
    private fun onMoreFollowedClickListener(): () -> Unit {
        return {

        }
    }

    private fun initBestArtists() {
        with(requireView().findViewById<RecyclerView>(R.id.rvBestArtists)) {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = ArtistsItemAdapter(
                type = LayoutManagerType.GRID,
                onItemClickListener = onDetailArtistClicked()
            )
        }
    }

    /**
     * One handler is shared by both lists; it puts the tapped artist id under the key "id" for
     * ArtistDetailsFragment.
     */
    private fun onDetailArtistClicked(): (Int) -> Unit {
        return { id ->
            val data = Bundle().apply {
                putInt("id", id)
            }
            mFragmentNavigation.pushFragment(ArtistDetailsFragment.newInstance(data))
        }
    }

    private fun fetchTabData() {
        lifecycleScope.launch {
            mViewModel.getArtistTab().collect {
                // The overlay is shown only while the status is LOADING, so any other status hides
                // it before that status is handled.
                showLoading(it.status.equals(CustomResult.Status.LOADING))
                when (it.status) {
                    CustomResult.Status.ERROR -> {
                        context?.apply {
                            // Takes the first message of the first error entry; if any link in the
                            // chain is null, toString yields the text "null".
                            val msg = it.errorMessage?.first()?.messages?.first()?.message.toString()
                            toast(this, msg)
                        }
                    }

                    CustomResult.Status.SUCCESS -> {
                        // The outer data is the API wrapper and the inner data is the tab model,
                        // so both must be non-null before the lists update.
                        it.data?.apply {
                            this.data?.let { it1 ->
                                setUiData(it1)
                            }
                        }
                    }

                    // This failed status reads failedMessage, not the errorMessage list used for
                    // ERROR.
                    CustomResult.Status.FAILD -> {
                        context?.apply {
                            toast(this, it.failedMessage?.message.toString())
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The tab model's topArtists go to the grid and its latestArtists go to the horizontal
     * following list.
     */
    private fun setUiData(data: ArchiveArtistTabModel) {
        ((requireView().findViewById<RecyclerView>(R.id.rvBestArtists).adapter) as ArtistsItemAdapter).setData(
            data.topArtists
        )
        ((requireView().findViewById<RecyclerView>(R.id.rvArtistsFollowing).adapter) as ArtistsItemAdapter).setData(
            data.latestArtists
        )
    }

    private fun showLoading(status: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).showLoading(
            requireContext(), status, false
        )
    }

    private fun initSwipeRefresh() {
        // Each pull starts a new collection of the tab flow through fetchTabData.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srArtists).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srArtists).isRefreshing = true
            fetchTabData()
            requireView().findViewById<SwipeRefreshLayout>(R.id.srArtists).isRefreshing = false
        }
    }
}
