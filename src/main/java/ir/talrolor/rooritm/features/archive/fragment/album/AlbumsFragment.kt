/*
 * Shows an albums tab with a horizontal list and a two-column grid, both filled from a single tab
 * model loaded through the view model. The first time the fragment is shown, it wires the show-all
 * button, builds both lists with their adapters, and then starts collecting the tab flow. Loading,
 * success, error and failure states drive the overlay, the list contents and toasts. Tapping an
 * item in either list opens album details by id, and the button pushes the full archive screen.
 */
package ir.talrolor.rooritm.features.archive.fragment.album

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
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.album.AlbumFullArchiveFragment
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlbumsFragment : BaseFragment() {

    private val mViewModel: AlbumsViewModel by viewModel()

    override fun getLayoutId(): Int =
        R.layout.frg_albums

    /**
     * Setup runs only when isFirstTime is true, so listeners and adapters are attached once per
     * fragment instance rather than on every return to the tab.
     */
    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        if (isFirstTime) {
            init()
        }
    }

    private fun init() {
        initClick()
        initSpecialList()
        initBestSellingList()
        // The fetch comes after both list inits because setUiData reads each RecyclerView's
        // adapter and casts it to AlbumItemAdapter.
        fetchTabData()
        initSwipeRefresh()
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btnShowAllAlbums).setOnClickListener {
            mFragmentNavigation.pushFragment(
                AlbumFullArchiveFragment.newInstance(
                )
            )
        }
    }

    private fun initSpecialList() {
        requireView().findViewById<RecyclerView>(R.id.rvSpecialAlbums).apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            // Only this list passes maxSize = 5; the grid below passes none.
            adapter = AlbumItemAdapter(
                type = LayoutManagerType.HORIZONTAL,
                maxSize = 5,
                mItemClickListener = onDetailClicked()
            )
        }
    }

    private fun onMoreSpecialClicked(): () -> Unit = {

    }

    private fun initBestSellingList() {
        requireView().findViewById<RecyclerView>(R.id.rvBestSellingAlbums).apply {
            layoutManager = GridLayoutManager(
                requireContext(),
                2
            )
            adapter = AlbumItemAdapter(
                type = LayoutManagerType.GRID,
                mItemClickListener = onDetailClicked()
            )
        }
    }

    /**
     * Each call returns a new lambda, so both lists get their own listener that opens
     * AlbumDetailsFragment with the clicked item's id.
     */
    private fun onDetailClicked(): (id: Int) -> Unit = { id ->
        AlbumDetailsFragment.start(requireContext(), id)
    }

    private fun fetchTabData() {
        lifecycleScope.launch {
            mViewModel.getAlbumTab().collect {
                // The overlay shows only while the status is LOADING; every other status hides it
                // before being handled.
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    // A success whose outer or inner data is null leaves the lists unchanged.
                    CustomResult.Status.SUCCESS -> it.data?.data?.let { data ->
                        setUiData(data)
                    }
                    // The toast shows the message of the first entry in the first error's
                    // messages.
                    CustomResult.Status.ERROR -> context?.toast(
                        it.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                    CustomResult.Status.FAILD -> context?.toast(
                        it.failedMessage?.message.toString()
                    )
                    else -> {

                    }
                }
            }
        }
    }

    private fun initSwipeRefresh() {
        // Pull-to-refresh calls fetchTabData again, which launches another collection of the tab
        // flow in lifecycleScope.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srAlbums).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srAlbums).isRefreshing = true
            fetchTabData()
            requireView().findViewById<SwipeRefreshLayout>(R.id.srAlbums).isRefreshing = false
        }
    }

    /**
     * topAlbums fill the horizontal special list and latestAlbums fill the best-selling grid.
     */
    private fun setUiData(data: ArchiveAlbumTabModel) {
        (requireView().findViewById<RecyclerView>(R.id.rvSpecialAlbums).adapter as AlbumItemAdapter).setData(
            data.topAlbums
        )
        (requireView().findViewById<RecyclerView>(R.id.rvBestSellingAlbums).adapter as AlbumItemAdapter).setData(
            data.latestAlbums
        )
    }

    private fun showLoading(status: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).showLoading(
            requireContext(), status, false,
        )
    }

}
