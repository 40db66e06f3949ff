/*
 * Shows a paged two-column grid of albums with a search field and a slide-in filter panel for sort
 * order and display bases. Every fetch goes through fetchData, which asks
 * AlbumFullArchiveViewModel for the current search text and page and hands each emitted result to
 * AlbumFetchCollector, which calls back into showLoading and setUiData. The pagination listener
 * mEndless holds the shared page counter and lock. Search and filter submission reset it to page
 * 1, scrolling advances it, and setUiData replaces or appends items to match. initList must run
 * before fetchData because mEndless is only assigned there.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.album

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.card.MaterialCardView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.DisplayBasedType
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import kotlinx.coroutines.launch

class AlbumFullArchiveFragment : BaseFragment() {

    /**
     * Its pageCounter is the page the next fetch requests, and setUiData also reads it to decide
     * whether results replace or extend the list.
     */
    private lateinit var mEndless: EndlessRecyclerViewScrollListener
    private val mViewModel: AlbumFullArchiveViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        AlbumFullArchiveFragmentViewModelClosure(
            this,
            null,
            AlbumFullArchiveFragmentViewModelOwnerClosure(this),
            null,
            null
        )
    )
    private var shownFilter = false

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        // Passes the fragment arguments, including the "id" stored by newInstance, to the view
        // model before init, so the first fetch already sees them.
        mViewModel.setBundle(arguments)
        init()
    }

    private fun init() {
        initToolbar()
        initClick()
        initList()
        fetchData()
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            // When the filter panel is at its start (closed) state, the back button leaves through
            // the activity. Otherwise it closes the panel and restores the checkboxes to the
            // submitted values.
            if (requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).currentState == requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).startState) {
                requireActivity().onBackPressed()
            } else {
                dismissFilterUi()
            }
        }
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Resetting to page 1 makes setUiData replace the list instead of appending the
                // new search results to the old ones.
                mEndless.pageCounter = 1
                fetchData()
            }
            // Returns true for every action, not only search.
            return@setOnEditorActionListener true
        }

        requireView().findViewById<MaterialCardView>(R.id.btnSetting).setOnClickListener {
            GlobalFunction.getInstance().hideSoftKeyboard(requireActivity())
            requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).transitionToEnd()
        }

        requireView().findViewById<Button>(R.id.btnDismissFilter).setOnClickListener {
            dismissFilterUi()
        }
        // Copies the checkboxes into the view model before resetting the page and fetching, so the
        // new request uses the sort and display bases just selected.
        requireView().findViewById<Button>(R.id.btnSubmitFilter).setOnClickListener {
            submitSortBySelected()
            submitDisplayBasesSelected()
            requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).transitionToStart()
            mEndless.pageCounter = 1
            fetchData()
        }

        // rbMostVisits and rbMostBuys act as exclusive options: checking one clears the other.
        // Both may still be unchecked, which submitSortBySelected turns into a null sortBy.
        requireView().findViewById<CheckBox>(R.id.rbMostVisits).setOnCheckedChangeListener { _, _ ->
            if (requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked) {
                requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked = false
            }
        }
        requireView().findViewById<CheckBox>(R.id.rbMostBuys).setOnCheckedChangeListener { _, _ ->
            if (requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked) {
                requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked = false
            }
        }
    }

    /**
     * Discards unsubmitted checkbox changes by rewriting the checkboxes from the view model's
     * sortBy and displayBases, then closes the panel.
     */
    private fun dismissFilterUi() {
        revertSortBySelected()
        revertDisplayBasesSelected()
        requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).transitionToStart()
    }

    private fun revertSortBySelected() {
        if (mViewModel.sortBy == SortByType.VIEW_ASC) {
            requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked = true
            requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked = false
        } else if (mViewModel.sortBy == SortByType.PURCHASE_ASC) {
            requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked = false
            requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked = true
        } else {
            requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked = false
            requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked = false
        }
    }

    private fun submitDisplayBasesSelected() {
        // The list is rebuilt from scratch on each submit. For example, with only cbFree and
        // cbShared checked it becomes the FREE and PREMIUM query values, in that order.
        mViewModel.displayBases.clear()
        if (requireView().findViewById<CheckBox>(R.id.cbFree).isChecked) mViewModel.displayBases
            .add(DisplayBasedType.FREE.displayBaseQuery)
        if (requireView().findViewById<CheckBox>(R.id.cbOnSale).isChecked) mViewModel.displayBases
            .add(DisplayBasedType.SALEABLE.displayBaseQuery)
        if (requireView().findViewById<CheckBox>(R.id.cbShared).isChecked) mViewModel.displayBases
            .add(DisplayBasedType.PREMIUM.displayBaseQuery)
    }

    private fun revertDisplayBasesSelected() {
        requireView().findViewById<CheckBox>(R.id.cbFree).isChecked =
            mViewModel.displayBases.contains(DisplayBasedType.FREE.displayBaseQuery)
        requireView().findViewById<CheckBox>(R.id.cbOnSale).isChecked =
            mViewModel.displayBases.contains(DisplayBasedType.SALEABLE.displayBaseQuery)
        requireView().findViewById<CheckBox>(R.id.cbShared).isChecked =
            mViewModel.displayBases.contains(DisplayBasedType.PREMIUM.displayBaseQuery)
    }

    private fun submitSortBySelected() {
        if (requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked) mViewModel.sortBy = SortByType.VIEW_ASC
        else if (requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked) mViewModel.sortBy =
            SortByType.PURCHASE_ASC
        else mViewModel.sortBy = null
    }

    private fun initToolbar() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setTitle(getString(R.string.albums_archive))
        requireView().findViewById<EditText>(R.id.etSearch).hint = getString(R.string.hint_albums_search)
        // post queues setCorners on the view's message queue, so it runs after initializer returns
        // rather than during it.
        requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).post {
            requireView().findViewById<RealtimeBlurView>(R.id.ivBlur)
                .setCorners(Corner.bottom)
        }
    }

    private fun initList() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvAlbums)
        // Two columns per row.
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        rv.adapter = AlbumItemAdapter(
            LayoutManagerType.GRID,
            mItemClickListener = onDetailClicked()
        )
        setRecyclerViewPagination(rv)
    }

    private fun onDetailClicked() = { albumId: Int ->
        AlbumDetailsFragment.start(requireContext(), albumId)
    }

    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        mEndless =
            object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager!!) {
                override fun onLoadMore() {
                    // Marks loading and advances the page before fetching. setUiData clears the
                    // loading flag once a page of data arrives.
                    mEndless.setLoading(true)
                    mEndless.pageCounter += 1
                    fetchData()
                }
            }
        recyclerView.addOnScrollListener(mEndless)
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // The page is captured before collecting, so finishLoading receives the page that was
            // requested even if pageCounter changes while the flow is collected.
            val page = mEndless.pageCounter
            mViewModel.getAlbums(getSearchText(), page)
                .collect(
                    AlbumFetchCollector(this@AlbumFullArchiveFragment)
                )
            mEndless.finishLoading(page)
        }
    }

    private fun getSearchText(): String? {
        // An empty field sends null rather than an empty string as the search term.
        return if (requireView().findViewById<EditText>(R.id.etSearch).text.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.etSearch).text.toString()
        } else {
            null
        }
    }

    override fun onBackPressedFragment(): Boolean {
        // Returns false while the filter panel is closed; otherwise it closes the panel and
        // returns true. Unlike the toolbar back button, this path does not revert the checkboxes.
        return if (requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).currentState == requireView().findViewById<MotionLayout>(
                R.id.clFilterToolbar
            ).startState
        ) {
            false
        } else {
            requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).transitionToStart()
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_full_archive_albums
    }

    internal fun setUiData(data: BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>) {
        // The cast holds because initList installed an AlbumItemAdapter.
        val adapter = requireView().findViewById<RecyclerView>(R.id.rvAlbums).adapter as AlbumItemAdapter
        mEndless.setLoading(false)
        data.data?.let {
            if (mEndless.pageCounter == 1) {
                adapter.setData(it)
            } else {
                adapter.setMoreData(it)
            }
        }
        // For example, a meta.total of 24 with 24 items shown locks further loading, while a total
        // of 24 with 12 items leaves it open.
        mEndless.setLock(data.meta.total <= adapter.itemCount) // released again when a new search or filter has more to load
    }

    internal fun showLoading(isLoadingShow: Boolean) {
        showLoading(requireView().findViewById<ConstraintLayout>(R.id.clRoot), requireContext(), isLoadingShow, false)
    }

    companion object {
        /**
         * With no argument, "id" is stored as -1.
         */
        fun newInstance(artistId: Int = -1) = AlbumFullArchiveFragment().apply {
            arguments = Bundle().apply {
                putInt("id", artistId)
            }
        }
    }
}
