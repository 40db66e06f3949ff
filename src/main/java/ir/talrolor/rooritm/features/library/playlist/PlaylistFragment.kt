/*
 * Shows the user's library playlists in a two-column grid beneath a header panel that animates as
 * it slides. The initializer sets up the back button, the list and its adapter, the panel
 * animation and the bus subscription, and only then loads data. fetchData collects a flow of
 * results from the view model, updating a loading overlay on each emission and giving successful
 * data to the adapter. An "update_play_list" bus action runs fetchData again, so the grid reloads
 * whenever that action arrives.
 */
package ir.talrolor.rooritm.features.library.playlist

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult.Status
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlinx.android.synthetic.main.activity_playlist.view.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistFragment : BaseFragment() {

    private val mViewModel by viewModel<LibraryPlaylistViewModel>()

    companion object {
        // The cast requires mContext to implement BaseFragment.IFragmentNavigation; any other
        // Context throws a ClassCastException before anything is pushed.
        fun start(
            mContext: Context,
            options: ArrayList<Pair<View, String>>
        ) {
            val mFragment = PlaylistFragment()
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(mFragment, options)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_playlist

    /**
     * initList must run before fetchData, because the SUCCESS branch casts rvPlaylist.adapter to
     * PlaylistItemAdapter and that cast fails while the adapter is still null.
     */
    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        initClick()
        initList()
        initScrollView()
        observeRxBus()
        fetchData()
    }

    private fun observeRxBus() {
        // Only the "update_play_list" action is handled; every other action, and the data payload,
        // is ignored.
        mViewModel.observeRxBus { action, data ->
            when (action) {
                "update_play_list" -> {
                    fetchData()
                }
            }
        }
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // Every emission first updates the loading overlay, which shows only while the status
            // is LOADING, so SUCCESS, ERROR and FAILD all hide it.
            mViewModel.getLibraryPlaylists().collect { resource ->
                showLoading(
                    requireView().clRoot, requireContext(), resource.status == Status.LOADING, false
                )
                when (resource.status) {
                    Status.SUCCESS -> {
                        resource.data?.let {
                            val data = it.data
                            // If the inner list is null, nothing below runs and the adapter, panel
                            // and empty state keep whatever they showed before.
                            data?.let {
                                with(requireView().rvPlaylist.adapter as PlaylistItemAdapter) {
                                    setData(data)
                                }
                                // An empty list hides the panel, and emptyLibraryError gets the
                                // same empty flag, with a callback that pops this fragment.
                                if (data.isNullOrEmpty())
                                    requireView().clPanel.gone()
                                else requireView().clPanel.visible()
                                requireView().clRoot.emptyLibraryError(
                                    requireContext(), data.isNullOrEmpty(),
                                    LibraryPageType.PLAY_LIST
                                ) {
                                    mFragmentNavigation.popFragment()
                                }
                            }
                        }
                    }

                    Status.ERROR -> {
                        // Shows only the first message of the first error entry.
                        requireContext().toast(resource.errorMessage?.first()?.messages?.first()?.message.toString())
                    }

                    Status.FAILD -> {
                        requireContext().toast(resource.failedMessage?.message.toString())
                    }

                    Status.LOADING -> {

                    }

                    else -> {}
                }
            }
        }
    }

    private fun initScrollView() {
        initPanel(requireView().clPanel, requireView().rlHeader) {
            // scale the header with the panel's slide offset
            val scale = -1 * it + 1

            // Example: an offset of 0 gives a scale of 1, 0.5 gives 0.5, and 1 gives 0, so the
            // header images and title shrink while ivBlur's alpha rises by the same amount.
            requireView().ivHeader.scaleX = scale
            requireView().ivHeader.scaleY = scale

            requireView().tvHeader.scaleX = scale
            requireView().tvHeader.scaleY = scale

            requireView().ivBlurHeader.scaleX = scale
            requireView().ivBlurHeader.scaleY = scale

            requireView().ivBlur.alpha = it

            // vAnchor copies ivBlur's alpha so that both fade together.
            requireView().vAnchor.alpha = requireView().ivBlur.alpha
        }

        // post queues the corner setup to run later on the view's message queue instead of running
        // it inside initializer.
        requireView().ivBlur.post {
            requireView().ivBlur.setCorners(Corner.top)
        }
    }

    private fun initList() {
        with(requireView().rvPlaylist) {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = PlaylistItemAdapter(
                LayoutManagerType.GRID, true,
                onDetailClicked()
            )
        }
    }

    /**
     * Returns a closure for the adapter; each click opens the details screen for that id as a
     * MY_PLAY_LIST playlist.
     */
    private fun onDetailClicked(): (id: Int) -> Unit {
        return { id ->
            PlaylistDetailsFragment.start(requireContext(), id, PlaylistType.MY_PLAY_LIST)
        }
    }

    private fun initClick() {
        requireView().toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
    }
}
