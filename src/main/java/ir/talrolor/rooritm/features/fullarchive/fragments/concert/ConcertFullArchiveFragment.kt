/*
 * Shows a paged, searchable and filterable two-column grid of concerts fed by the view model's
 * getAllConcerts flow. Setup wires the toolbar, click handlers and grid, then requests the first
 * page; the endless scroll listener advances its page counter and calls fetchData, which collects
 * the results and hands each success to setUiData. The listener's pageCounter, loading and lock
 * fields are shared state: page 1 replaces the list, later pages append, and lock is set once the
 * adapter holds meta.total items. Filter checkboxes are copied into the view model's sortBy and
 * displayBases only on submit, and restored from them on dismiss.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.concert

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.view.inputmethod.EditorInfo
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
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.DisplayBasedType
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.ConcertItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class ConcertFullArchiveFragment : BaseFragment() {


    private val mViewModel: ConcertFullArchiveViewModel by viewModel()

    /**
     * Assigned in setRecyclerViewPagination; fetchData reads it, so it must be set before the
     * first fetch or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mEndless: EndlessRecyclerViewScrollListener


    companion object {
        /**
         * The context must implement IFragmentNavigation; otherwise the cast throws
         * ClassCastException.
         */
        fun start(
            mContext: Context,
        ) {
            val mNavigate =
                ConcertFullArchiveFragment()
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(
                mNavigate
            )

        }

        /**
         * The bundle stays empty; nothing in this class reads its arguments.
         */
        fun newInstance(): ConcertFullArchiveFragment {
            val args = Bundle()

            val fragment = ConcertFullArchiveFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)

        init()
    }

    /**
     * Order matters: initList creates mEndless, which fetchData reads for the page number.
     */
    private fun init() {
        initToolbar()
        initClick()
        initList()
        fetchData()
    }


    private fun initList() {
        val mLayoutManager = GridLayoutManager(requireContext(), 2)


        val mAdapter = ConcertItemAdapter(
            type = LayoutManagerType.GRID,
            showPrice = true,
            onItemClick = onItemClick()
        )

        val mRecyclerview = requireView().findViewById<RecyclerView>(R.id.rvConcerts)
        mRecyclerview.layoutManager = mLayoutManager
        mRecyclerview.adapter = mAdapter


        setRecyclerViewPagination(mRecyclerview)

    }


    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // initList sets the grid layout manager just before calling this, so the listener is built
        // on it.
        val layoutManager: RecyclerView.LayoutManager? =
            recyclerView.layoutManager

        // Loads the next page whenever the list is scrolled near its end
        mEndless = object : EndlessRecyclerViewScrollListener(
            layoutManager!!
        ) {
            // Flags loading and advances the page before fetching, so fetchData requests the next
            // page. For example, after page 1 a scroll near the end sets pageCounter to 2 and the
            // result is appended by setUiData.
            override fun onLoadMore() {
                mEndless.loading = true
                mEndless.pageCounter = mEndless.pageCounter + 1
                fetchData()
            }

        }

        recyclerView.addOnScrollListener(
            mEndless
        )

    }


    private fun fetchData() {
        lifecycleScope.launch {
            // Captured once so finishLoading gets the page this request asked for, even if a
            // search or filter resets the counter while collecting.
            val page = mEndless.pageCounter

            mViewModel.getAllConcerts(title = getSearchText(), page)
                .collect(object :
                    FlowCollector<CustomResult<BaseApiModel<List<ConcertModel>, PageInoMetaModel>>> {
                    override suspend fun emit(value: CustomResult<BaseApiModel<List<ConcertModel>, PageInoMetaModel>>) {
                        // The loader shows only for LOADING emissions; every other status hides
                        // it.
                        showLoading(value.status === CustomResult.Status.LOADING)

                        when (value.status) {
                            CustomResult.Status.SUCCESS -> {

                                // A success with null data leaves the list unchanged.
                                value.data?.let { setUiData(it) }
                            }
                            CustomResult.Status.ERROR -> {
                                context?.let {
                                    // The toast text comes from the first message of the first
                                    // error entry.
                                    toast(
                                        it, value.errorMessage?.first()?.messages?.first()?.message.toString()
                                    )
                                }
                            }
                            CustomResult.Status.FAILD -> {
                                context?.let {
                                    toast(
                                        it, "${value.failedMessage?.message}"
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                })
            // Runs only after the flow completes, not after each emission.
            mEndless.finishLoading(page)
        }

    }

    //-------------------------------------------------------------------------------| Ui Data

    internal fun setUiData(
        data: BaseApiModel<List<ConcertModel>, PageInoMetaModel>
    ) {
        // The cast relies on initList having installed a ConcertItemAdapter on this list.
        val mAdapter = requireView().findViewById<RecyclerView>(R.id.rvConcerts).adapter as ConcertItemAdapter
        mEndless.loading = false

        val list: List<ConcertModel>? = data.data

        // Page 1 means a fresh load, search or filter, so the contents are replaced; any later
        // page is appended.
        if (mEndless.pageCounter == 1) {

            mAdapter.setData(
                list
            )

        } else {
            mAdapter.setMoreData(list)
        }

        // If meta.total is 25 and the adapter holds 20 items, lock stays false; once it holds 25,
        // lock becomes true.
        mEndless.lock = data.meta.total <= mAdapter.itemCount // released again when a new search or filter has more to load
    }

    private fun initClick() {
        // With the filter panel at its start state (closed) the press leaves the screen; otherwise
        // it closes the panel and discards unsubmitted choices.
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            if (requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).getCurrentState() == requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).getStartState()
            ) {
                requireActivity().onBackPressed()
            } else {
                dismissFilterUi()
            }
        }
        // A search restarts from page 1 so setUiData replaces the list. Every editor action is
        // reported as handled.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mEndless.pageCounter = 1
                fetchData()
            }
            return@setOnEditorActionListener true
        }

        // Hides the keyboard before sliding the filter panel open.
        requireView().findViewById<MaterialCardView>(R.id.btnSetting).setOnClickListener {
            GlobalFunction.instance.hideSoftKeyboard(requireActivity())
            requireView().findViewById<MotionLayout>(R.id.clFilterToolbar)
                .transitionToEnd()
        }

        requireView().findViewById<Button>(R.id.btnDismissFilter).setOnClickListener {
            dismissFilterUi()
        }

        // The checkbox choices are copied into the view model before the refetch, so fetchData
        // runs with the submitted filters; page 1 makes the results replace the list.
        requireView().findViewById<Button>(R.id.btnSubmitFilter).setOnClickListener {
            submitDisplayBasesSelected()
            submitSortBySelected()

            mEndless.pageCounter = 1
            fetchData()

            requireView().findViewById<MotionLayout>(R.id.clFilterToolbar)
                .transitionToStart()

        }

        // These two listeners keep the sort checkboxes mutually exclusive while still letting both
        // be unchecked, which maps to a null sortBy.
        requireView().findViewById<CheckBox>(R.id.rbMostVisits).setOnCheckedChangeListener { buttonView, isChecked ->
            if (requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked) {
                requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked = false
            }
        }

        requireView().findViewById<CheckBox>(R.id.rbMostBuys).setOnCheckedChangeListener { buttonView, isChecked ->
            if (requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked) {
                requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked = false
            }
        }


    }

    /**
     * Restores the checkboxes from the view model, so edits made without submitting are lost.
     */
    private fun dismissFilterUi() {
        revertSortBySelected()
        revertDisplayBasesSelected()

        requireView().findViewById<MotionLayout>(R.id.clFilterToolbar)
            .transitionToStart()
    }


    /**
     * VIEW_ASC checks most visits, PURCHASE_ASC checks most buys, and any other value, including
     * null, clears both.
     */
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

    /**
     * Rebuilds the list from scratch in FREE, SALEABLE, PREMIUM order; with nothing checked it
     * ends empty.
     */
    private fun submitDisplayBasesSelected() {

        mViewModel.displayBases.clear()

        if (requireView().findViewById<CheckBox>(R.id.cbFree).isChecked) {
            mViewModel.displayBases.add(DisplayBasedType.FREE.displayBaseQuery)
        }

        if (requireView().findViewById<CheckBox>(R.id.cbOnSale).isChecked) {
            mViewModel.displayBases.add(DisplayBasedType.SALEABLE.displayBaseQuery)
        }

        if (requireView().findViewById<CheckBox>(R.id.cbShared).isChecked) {
            mViewModel.displayBases.add(DisplayBasedType.PREMIUM.displayBaseQuery)
        }

    }


    /**
     * Inverse of submitDisplayBasesSelected: each box is checked exactly when its query value is
     * in displayBases.
     */
    private fun revertDisplayBasesSelected() {

        requireView().findViewById<CheckBox>(R.id.cbFree).isChecked =
            mViewModel.displayBases.any { it == DisplayBasedType.FREE.displayBaseQuery }

        requireView().findViewById<CheckBox>(R.id.cbOnSale).isChecked =
            mViewModel.displayBases.any { it == DisplayBasedType.SALEABLE.displayBaseQuery }

        requireView().findViewById<CheckBox>(R.id.cbShared).isChecked =
            mViewModel.displayBases.any { it == DisplayBasedType.PREMIUM.displayBaseQuery }

    }


    /**
     * If both were checked, most visits would win, though the checkbox listeners leave at most one
     * checked.
     */
    private fun submitSortBySelected() {
        if (requireView().findViewById<CheckBox>(R.id.rbMostVisits).isChecked) {
            mViewModel.sortBy = SortByType.VIEW_ASC
        } else if (requireView().findViewById<CheckBox>(R.id.rbMostBuys).isChecked) {
            mViewModel.sortBy = SortByType.PURCHASE_ASC
        } else {
            mViewModel.sortBy = null
        }
    }


    private fun initToolbar() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView)
            .setTitle(getString(R.string.concerts_archive))

        // Deferred with post so the corners are applied after the current setup, once the view has
        // been laid out.
        requireView().findViewById<RealtimeBlurView>(R.id.ivBlur).post {
            requireView().findViewById<RealtimeBlurView>(R.id.ivBlur)
                .setCorners(Corner.bottom)
        }
    }

    /**
     * The Int the adapter passes is forwarded unchanged to ConcertDetailsFragment.start.
     */
    private fun onItemClick(): (Int) -> Unit {
        return {
            ConcertDetailsFragment.start(
                requireContext(),
                it
            )

        }
    }


    /**
     * Returns false when the filter panel is closed, leaving the back press to default handling;
     * otherwise closes it and consumes the press. Unlike the toolbar back button, this path does
     * not revert the checkboxes.
     */
    override fun onBackPressedFragment(): Boolean {
        if (requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).getCurrentState() == requireView().findViewById<MotionLayout>(R.id.clFilterToolbar).getStartState()
        ) {
            return false
        }
        requireView().findViewById<MotionLayout>(R.id.clFilterToolbar)
            .transitionToStart()
        return true
    }

    /**
     * Empty text yields null, so the request carries no title filter.
     */
    private fun getSearchText(): String? {
        return if (requireView().findViewById<EditText>(R.id.etSearch).text.length > 0) {
            requireView().findViewById<EditText>(R.id.etSearch).text.toString()
        } else {
            null
        }
    }


    /**
     * Delegates to the base overload with clRoot as the container; the fourth positional argument
     * is always false here.
     */
    internal fun showLoading(status: Boolean) {

        showLoading(
            rootView = requireView().findViewById<ConstraintLayout>(R.id.clRoot),
            context = requireContext(),
            status = status,
            false
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.frg_full_archive_concerts
    }

}
