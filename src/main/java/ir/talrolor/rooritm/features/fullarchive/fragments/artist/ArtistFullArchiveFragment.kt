/*
 * Shows a searchable, paged three-column grid of artists and opens an artist's details when one is
 * tapped. Setup runs the toolbar, the click handlers, the list and then the first fetch. The list
 * must be set up before fetchData, because it creates mEndless, and both the scroll pager and the
 * search box work through its pageCounter. Each fetch collects the view model's flow, shows or
 * hides the loading overlay, replaces the list on page 1 or appends to it otherwise, and stops
 * paging once the server total is reached. A motion-layout filter panel takes back presses until
 * it is collapsed.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.artist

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
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.global.adapter.ArtistsItemAdapter
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners
import it.ctatuscolana.ctaapp.global.extension.gone
import kotlinx.android.synthetic.main.frg_full_archive_artists.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArtistFullArchiveFragment : BaseFragment() {

    private val mViewModel: ArtistFullArchiveViewModel by viewModel()

    /**
     * Created in setRecyclerViewPagination and then shared by every fetch, which reads its page
     * counter, loading flag and lock.
     */
    private lateinit var mEndless: EndlessRecyclerViewScrollListener

    override fun getLayoutId(): Int = R.layout.frg_full_archive_artists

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

    private fun initList() {
        val rvArtists: RecyclerView = requireView().findViewById(R.id.rvArtists)
        rvArtists.layoutManager = GridLayoutManager(requireContext(), 3)
        rvArtists.adapter = ArtistsItemAdapter(type = LayoutManagerType.GRID, onItemClickListener = onDetailArtistClicked())
        setRecyclerViewPagination(rvArtists)
    }

    /**
     * Builds the adapter's click callback, which pushes the details screen with the tapped
     * artist's id under the "id" key.
     */
    private fun onDetailArtistClicked(): (Int) -> Unit = { id ->
        mFragmentNavigation.pushFragment(ArtistDetailsFragment.newInstance(
                Bundle().apply {
                putInt("id", id)
                }
        ))
    }

    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // The layout manager must already be set, as initList does just before this call, or the
        // non-null assertion throws.
        mEndless = object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager!!) {
            override fun onLoadMore() {
                // Marks loading and advances the page before fetching, so fetchData reads the new
                // page number.
                mEndless.isLoading = true
                mEndless.pageCounter = mEndless.pageCounter + 1
                fetchData()
            }
        }
        recyclerView.addOnScrollListener(mEndless)
    }

    private fun initClick() {

        // Back first collapses an open filter panel and leaves the screen only from the start
        // state.
        toolbarView.setOnBackButtonClickListener {
            if (clFilterToolbar.currentState == clFilterToolbar.startState) {
                requireActivity().onBackPressed()
            } else {
                clFilterToolbar.transitionToStart()
            }

        }
        // A search restarts at page 1, so setUiData replaces the list rather than appending.
        // Returning true consumes every editor action, not only search.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mEndless.pageCounter = 1
                fetchData()
            }
            true
        }

        btnSetting.gone()

        btnSetting.setOnClickListener {
            GlobalFunction.getInstance()
                .hideSoftKeyboard(requireActivity())
            clFilterToolbar.transitionToEnd()
        }
        btnDismissFilter.setOnClickListener {
            clFilterToolbar.transitionToStart()
        }
        btnSubmitFilter.setOnClickListener {
            clFilterToolbar.transitionToStart()
        }
    }

    private fun initToolbar() {
        etSearch.hint =getString(R.string.hint_search_artist)
        toolbarView.setTitle(getString(R.string.artists_archive))
        // Posted so the corners are applied once the view has been laid out.
        ivBlur.post {
            ivBlur.setCorners(Corner.bottom)
        }
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // The page is captured at launch, so finishLoading gets the page this request was for
            // even if pageCounter changes meanwhile.
            val page = mEndless.pageCounter
            mViewModel.getArtists(getSearchText(), page).collect {
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        it.data?.let { data ->
                            setUiData(data)
                        }
                    }
                    CustomResult.Status.ERROR -> {
                        context?.toast(it.errorMessage?.first()?.messages?.first()?.message.toString())
                    }
                    CustomResult.Status.FAILD -> {
                        context?.toast(it.failedMessage?.message.toString())
                    }
                    else -> {
                    }
                }
            }
            // Reached only after the flow completes, once per fetch.
            mEndless.finishLoading(page)
        }
    }

    private fun setUiData(data: BaseApiModel<List<ArtistModel>, PageInoMetaModel>) {
        val adapter: ArtistsItemAdapter =
            rvArtists.adapter as ArtistsItemAdapter
        mEndless.isLoading = false
        data.data?.let {
            // For example, total 40 with 40 items shown locks paging, while a new search with 60
            // matches unlocks it.
            if (mEndless.pageCounter == 1)
                adapter.setData(it)
            else
                adapter.setMoreData(it)
        }
        // stop paging once every item is loaded; a new search or filter with more to load pages again
        mEndless.isLock = data.meta.total <= adapter.itemCount
    }

    /**
     * Empty text is passed on as null rather than as an empty string.
     */
    private fun getSearchText(): String? {
        return if (etSearch.text.isNotEmpty())
            etSearch.text.toString()
        else
            null
    }

    /**
     * Returns true only when it has collapsed the filter panel, and false leaves the back press to
     * the caller.
     */
    override fun onBackPressedFragment() = if (clFilterToolbar.currentState == clFilterToolbar.startState) {
        false
    } else {
        clFilterToolbar.transitionToStart()
        true
    }


    private fun showLoading(flag: Boolean) = showLoading(clRoot, requireContext(), flag, false)

    companion object {
        // The arguments bundle stays empty because the screen takes no parameters.
        fun newInstance(): ArtistFullArchiveFragment {
            val args = Bundle()
            val fragment = ArtistFullArchiveFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
