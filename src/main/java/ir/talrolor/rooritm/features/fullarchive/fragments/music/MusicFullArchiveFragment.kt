/*
 * Shows a paged two-column grid of music tracks with a search box and a collapsible filter panel.
 * fetchData reads the current page from the endless-scroll listener, collects the view model's
 * result flow, toggles the loading overlay and passes successful pages to setUiData. setUiData
 * replaces the list on page 1 or appends later pages, then locks pagination once the adapter holds
 * the server's total. Both back paths close an open filter panel before leaving, and tapping a
 * track opens the player only when the track has a URL.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.music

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
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.service.player.PlayerService
import it.ctatuscolana.ctaapp.global.extension.gone
import kotlinx.android.synthetic.main.frg_full_archive_musics.view.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicFullArchiveFragment : BaseFragment() {

    /// Variables
    private val mViewModel: MusicFullArchiveViewModel by viewModel()
    /**
     * Created in setRecyclerViewPagination; fetchData reads its pageCounter, so it must exist
     * before the first fetch.
     */
    private lateinit var mEndless: EndlessRecyclerViewScrollListener
    override fun getLayoutId(): Int = R.layout.frg_full_archive_musics
    /**
     * Returning true means the press was used to collapse the filter panel; false lets normal back
     * handling run.
     */
    override fun onBackPressedFragment(): Boolean {
        return if (requireView().clFilterToolbar.getCurrentState() == requireView().clFilterToolbar.getStartState()) {
            false
        } else {
            requireView().clFilterToolbar.transitionToStart()
            true
        }
    }

    /// Base Methods
    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        // Passes the arguments, which hold the "id" put in newInstance, to the view model before
        // any fetch.
        mViewModel.setBundle(arguments)
        init()
    }

    /**
     * initList must run before fetchData, because it creates mEndless, which fetchData reads.
     */
    private fun init() {
        initToolbar()
        initClick()
        initList()
        fetchData()
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so the player view matches a player service that may have kept
        // running meanwhile.
        checkService()
    }


    /// Init Methods
    private fun initToolbar() {
        requireView().toolbarView.setTitle(getString(R.string.musics_archive))
        // Posting defers the corner clipping until the view has been laid out.
        requireView().ivBlur.post { requireView().ivBlur.setCorners(Corner.bottom) }
    }

    private fun initClick() {
        requireView().toolbarView.setOnBackButtonClickListener {
            if (requireView().clFilterToolbar.getCurrentState() == requireView().clFilterToolbar.getStartState()) {
                requireActivity().onBackPressed()
            } else {
                requireView().clFilterToolbar.transitionToStart()
            }
        }
        // The listener returns true for every editor action, so all actions are consumed, not only
        // search.
        requireView().etSearch.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Resetting to page 1 makes setUiData replace the list instead of appending to the
                // old results.
                mEndless.pageCounter = 1
                fetchData()
            }
            true
        }
        requireView().btnSetting.gone()

        requireView().btnSetting.setOnClickListener {
            GlobalFunction.instance.hideSoftKeyboard(requireActivity())
            requireView().clFilterToolbar.transitionToEnd()
        }

        requireView().btnDismissFilter.setOnClickListener {
            requireView().clFilterToolbar.transitionToStart()
        }

        requireView().btnSubmitFilter.setOnClickListener {
            requireView().clFilterToolbar.transitionToStart()
        }
    }

    private fun initList() {
        val rv = requireView().rvMusics
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        rv.adapter = MusicItemAdapter(type = LayoutManagerType.GRID, mItemClickListener = onMusicClick())
        setRecyclerViewPagination(rv)
    }

    /// Listeners
    private fun onMusicClick(): ((track: GeneralTrackModel, pos: Int) -> Unit) {
        // The position argument is not used; only the track's URL decides between a toast and the
        // player.
        return { track, _ ->
            if (track.url.isNullOrEmpty()) {
                context?.toast(R.string.has_not_access_play_music)
            } else mPlayerHelper?.showPlayerView(track)
        }
    }

    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // The layout manager is non-null here because initList assigns the GridLayoutManager
        // before this call.
        mEndless = object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager!!) {
            override fun onLoadMore() {
                // The page is advanced before fetchData, so the request reads the new number.
                mEndless.setLoading(true)
                mEndless.pageCounter += 1
                fetchData()
            }
        }
        recyclerView.addOnScrollListener(mEndless)
    }


    /// Methods
    private fun fetchData() {
        lifecycleScope.launch(mCoroutineExceptionHandler) {
            // Captured at launch, so finishLoading gets the page this request was for, even if
            // pageCounter changes while the flow runs.
            val page = mEndless.pageCounter
            mViewModel.getMusics(getSearchText(), page).collect {
                // The overlay shows for LOADING and hides for every other status.
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        it.data?.let { setUiData(it) }
                    }
                    CustomResult.Status.ERROR -> {
                        // Shows the first message of the first error entry; a missing message
                        // becomes the text "null" through toString.
                        context?.toast(it.errorMessage?.first()?.messages?.first()?.message.toString())
                    }
                    CustomResult.Status.FAILD -> {
                        context?.toast(it.failedMessage?.message.toString())
                    }

                    else -> {}
                }
            }
            // Runs only after the flow completes, whatever statuses it emitted.
            mEndless.finishLoading(page)
        }
    }

    private fun setUiData(data: BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>) {
        val adapter = requireView().rvMusics.adapter as MusicItemAdapter
        mEndless.setLoading(false)
        data.data?.let {
            // For example, page 1 replaces the list via setData, while page 3 appends via
            // setMoreData.
            if (mEndless.pageCounter == 1) {
                adapter.setData(it)
            } else {
                adapter.setMoreData(it)
            }
        }
        // For example, with total 40 and 20 items per page, the lock stays off after page 1 (20
        // items) and turns on after page 2 (40 items).
        mEndless.setLock(data.meta.total <= adapter.itemCount) // released again when a new search or filter has more to load
    }

    private fun getSearchText(): String? {
        // Empty text yields null, so the view model receives no search term.
        return if (requireView().etSearch.text.isNotEmpty()) {
            requireView().etSearch.text.toString()
        } else null
    }

    private fun showLoading(status: Boolean) {
        showLoading(requireView().clFullArchiveMusicRoot, requireContext(), status, false)
    }

    private fun checkService() {
        if (GlobalFunction.instance.isServiceRunning(
                requireContext(),
                PlayerService::class.java.name
            )
        ) {
            mPlayerHelper?.reloadPlayerView()
        }
    }

    /// Companion Object
    companion object {
        /**
         * When no artist is given, -1 is stored under "id".
         */
        fun newInstance(artistId: Int = -1): MusicFullArchiveFragment {
            val args = Bundle().apply {
                putInt("id", artistId)
            }
            return MusicFullArchiveFragment().apply { arguments = args }
        }
    }


}
