/*
 * On its first showing, the fragment wires the show-all button and two concert lists, then
 * collects the concert tab flow from the view model. A LOADING status shows a spinner, SUCCESS
 * fills both lists' existing adapters, and ERROR or FAILD shows a toast. Adapters are created once
 * in the init steps and later only fed new data. Because of this, setup must finish before results
 * arrive. Clicks on items in either list go through one shared handler that opens a details screen
 * by id.
 */
package ir.talrolor.rooritm.features.archive.fragment.concert

import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.model.ConcertTabModel
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.concert.ConcertFullArchiveFragment
import ir.talrolor.rooritm.global.adapter.ConcertItemAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConcertsFragment : BaseFragment() {

    private val mViewModel: ConcertViewModel by viewModel()

    /**
     * Setup runs only on the first showing, so later showings neither rebuild the adapters nor
     * fetch the tab data again.
     */
    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        if (isFirstTime) {
            init()
        }
    }

    /**
     * The lists must get their adapters before fetchTabData runs, because a success result casts
     * each attached adapter to ConcertItemAdapter rather than creating one.
     */
    private fun init() {
        initClick()
        initSpecialList()
        initNewestList()
        fetchTabData()
    }

    private fun fetchTabData() {
        lifecycleScope.launch {
            mViewModel.getConcertTab().collect {
                // The spinner is visible only while the status is LOADING, so any other status
                // hides it.
                showLoading(it.status == CustomResult.Status.LOADING)
                when(it.status) {
                    CustomResult.Status.LOADING -> {}
                    CustomResult.Status.SUCCESS -> {
                        // If either the outer or the inner data is null, the lists keep their
                        // current contents.
                        it.data?.data?.let { data ->
                            setUiData(data)
                        }
                    }
                    // The toast needs a context, so if the fragment is detached when the result
                    // arrives, no message is shown.
                    CustomResult.Status.ERROR -> {
                        context?.let { context ->
                            toast(
                                context,
                                it.errorMessage?.first()?.messages?.first()?.message.toString()
                            )
                        }
                    }
                    // FAILD reads a single failedMessage, while ERROR reads the nested
                    // errorMessage list.
                    CustomResult.Status.FAILD -> {
                        context?.let { context ->
                            toast(
                                context,
                                it.failedMessage?.message.toString()
                            )
                        }
                    }
                }
            }
        }
    }

    // Fills the adapters already attached to the lists
    private fun setUiData(itData: ConcertTabModel) {
        (requireView().findViewById<RecyclerView>(R.id.rvSpecialConcert).adapter as ConcertItemAdapter)
            .setData(itData.premiumConcerts ?: ArrayList())
        (requireView().findViewById<RecyclerView>(R.id.rvNewestConcert).adapter as ConcertItemAdapter)
            .setData(itData.latestAlbums ?: ArrayList())
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btnShowAllConcerts).setOnClickListener {
            ConcertFullArchiveFragment.start(requireContext())
        }
    }

    private fun initNewestList() {
        requireView().findViewById<RecyclerView>(R.id.rvNewestConcert).apply {
            // Newest concerts appear as a two-column grid, while the special list scrolls
            // horizontally.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = ConcertItemAdapter(
                LayoutManagerType.GRID,
                onItemClick = onItemClick()
            )
        }
    }

    private fun showLoading(show: Boolean) {
        // Passes the root coordinator layout and context on to the base-class showLoading
        // overload.
        showLoading((requireView().findViewById<CoordinatorLayout>(R.id.clRoot)), requireContext(), show, false)
    }

    private fun initSpecialList() {
        requireView().findViewById<RecyclerView>(R.id.rvSpecialConcert).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = ConcertItemAdapter(
                LayoutManagerType.HORIZONTAL,
                onItemClick = onItemClick()
            )
        }
    }

    /**
     * Both lists use this handler, and the tapped item's id selects the details screen that opens.
     */
    private fun onItemClick(): (Int) -> Unit = { id: Int ->
        ConcertDetailsFragment.start(requireContext(), id)
    }

    /**
     * The layout must contain clRoot, btnShowAllConcerts and both RecyclerViews, since every
     * lookup above uses requireView and findViewById.
     */
    override fun getLayoutId(): Int = R.layout.frg_concerts
}
