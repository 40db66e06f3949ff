/*
 * Shows a searchable, endlessly scrolling two-column grid of playlists and opens a playlist's
 * details when one is tapped. init sets up the toolbar, clicks and list before the first
 * fetchData, because fetchData reads the scroll listener that initList creates. Scrolling near the
 * end bumps the page counter and fetches again, while a search submit resets it to 1. Each fetch
 * collects a view-model flow: page 1 replaces the grid, later pages append, and paging locks once
 * the server total is reached. A filter panel in a motion layout is collapsed first by either back
 * action.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.playlist

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import it.ctatuscolana.ctaapp.global.extension.gone
import kotlinx.android.synthetic.main.frg_full_archive_playlists.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaylistFullArchiveFragment : BaseFragment() {

    companion object {
        fun newInstance() =
            PlaylistFullArchiveFragment().apply { arguments = Bundle().apply {  } }
    }

    /**
     * Assigned in setRecyclerViewPagination; any fetchData before initList would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEndless: EndlessRecyclerViewScrollListener
    private val mViewModel: PlaylistFullArchiveViewModel by viewModel()
    override fun getLayoutId() = R.layout.frg_full_archive_playlists

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    private fun init() {
        initToolbar()
        initClick()
        initList()
        fetchData()
    }

    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // Requires the layout manager to be set already, so initList assigns it before calling
        // this.
        mEndless = object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager!!) {
            override fun onLoadMore() {
                // Page is marked loading and advanced before fetchData, so the launch captures the
                // new page number.
                mEndless.isLoading = true
                mEndless.pageCounter++
                fetchData()
            }
        }
        recyclerView.addOnScrollListener(mEndless)
    }
    private fun fetchData() {
        // Exceptions thrown in the fetch coroutine are only printed to stdout.
        val handler =
            CoroutineExceptionHandler { _, exception ->
                println("CoroutineExceptionHandler got $exception")
            }
        lifecycleScope.launch(handler) {
            // Captured once at launch, so finishLoading gets this request's page even if a search
            // resets pageCounter while the flow is running.
            val page = mEndless.pageCounter
            mViewModel.getPlaylists(
                getSearchText(),
                page
            ).collect {
                // Runs for every emission, so the overlay is shown on LOADING and hidden by any
                // other status.
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        val data = it.data
                        if (data != null) {
                            setUiData(data)
                        }
                    }
                    CustomResult.Status.ERROR -> {
                        context?.let { context1 ->
                            this@PlaylistFullArchiveFragment.toast(
                                context1,
                                it.errorMessage?.first()?.messages?.first()?.message.toString()
                            )
                        }
                    }
                    CustomResult.Status.FAILD -> {
                        context?.let { context1 ->
                            this@PlaylistFullArchiveFragment.toast(
                                context1,
                                it.failedMessage?.message.toString()
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
            // Reached only after collect returns, that is, once the flow completes.
            mEndless.finishLoading(page)
        }
    }

    private fun setUiData(data: BaseApiModel<List<PlaylistModel>, PageInoMetaModel>) {
        val rvPlaylist = with(requireView()) { rvPlaylist }
        val adapter = rvPlaylist.adapter as PlaylistItemAdapter
        mEndless.isLoading = false
        data.data?.let {
            // A page of 1 means a first load or a fresh search, so the grid is replaced; any later
            // page appends.
            if (mEndless.pageCounter == 1) {
                adapter.setData(it)
            } else {
                adapter.setMoreData(it)
            }
        }
        // Worked example: meta.total 40 with 40 items in the adapter locks paging, while 20 items
        // leaves it open.
        mEndless.isLock = data.meta.total <= adapter.itemCount // released again when a new search or filter has more to load

    }
    /**
     * An empty search box yields null, so the view model is passed no query text.
     */
    private fun getSearchText(): String? =
        requireView().etSearch.text.let {
            if (it.length > 0)
                requireView().etSearch.text.toString()
            else {
                null
            }
        }



    private fun showLoading(status: Boolean) {
        this.requireView().clFullArchivePlaylistRoot.showLoading(
            requireContext(),
            status,
            false
        )

    }


    private fun initList() {
        val rvPlaylist = with(requireView()) { rvPlaylist }
        // Two columns per row.
        rvPlaylist.layoutManager = GridLayoutManager(requireContext(), 2)
        // The adapter is cast back to PlaylistItemAdapter in setUiData, so this type must stay in
        // step.
        rvPlaylist.adapter = PlaylistItemAdapter(LayoutManagerType.GRID,true, mListener = onDetailClicked())
        setRecyclerViewPagination(rvPlaylist)
    }

    /**
     * Every tapped item opens as OTHER_PLAY_LIST with the id the adapter passes in.
     */
    private fun onDetailClicked(): (id: Int) -> Unit = { id ->
        PlaylistDetailsFragment.start(
            requireContext(),
            id,
            PlaylistType.OTHER_PLAY_LIST
        )
    }

    private fun initClick() {
        with(requireView()) {
            toolbarView.setOnBackButtonClickListener {
                // Back first collapses an expanded filter panel and only leaves the screen when it
                // is already collapsed, matching onBackPressedFragment.
                if (clFilterToolbar.currentState == clFilterToolbar.startState) {
                    requireActivity().onBackPressed()
                } else {
                    clFilterToolbar.transitionToStart()
                }

            }

            // Returns true for every action id, so all editor actions are consumed, not only
            // search.
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resetting to page 1 makes setUiData replace the current results rather than
                    // append to them.
                    mEndless.pageCounter = 1
                    fetchData()
                }
                true
            }
            btnSetting.gone()
            btnSetting.setOnClickListener {
                // The keyboard is hidden before the filter panel expands.
                GlobalFunction.getInstance().hideSoftKeyboard(requireActivity())

                clFilterToolbar.transitionToEnd()
            }


            btnDismissFilter.setOnClickListener {
                clFilterToolbar.transitionToStart()
            }
            btnSubmitFilter.setOnClickListener {
                // Submit only collapses the panel, exactly as dismiss does.
                clFilterToolbar.transitionToStart()
            }
        }
    }

    private fun initToolbar() {
        with(requireView()) {
            with(toolbarView) {
                setTitle(getString(R.string.playlists_archive))
            }
            with(etSearch) {
                hint = getString(R.string.hint_playlist_search)
            }
            with(ivBlur) {
                // Deferred with post so the corners are applied after the view has been laid out.
                post {
                    requireView().ivBlur.setCorners(Corner.bottom)
                }
            }

    }
    }

    override fun onBackPressedFragment(): Boolean {
        // Returns true when it consumed back by collapsing the filter panel, and false when the
        // panel is already at its start state.
        return if (requireView().clFilterToolbar.currentState != requireView().clFilterToolbar.startState) {
            requireView().clFilterToolbar.transitionToStart()
            true
        } else
            false
    }
}
