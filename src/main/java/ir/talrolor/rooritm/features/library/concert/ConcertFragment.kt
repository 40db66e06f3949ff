/*
 * Shows the user's liked concerts in a two-column grid under a collapsing header. initializer
 * wires the back button, builds the grid adapter and sets up the header scroll effects, and only
 * then collects the view model's flow. Each result from that flow drives the loading overlay. A
 * successful result fills the adapter and shows or hides the panel depending on whether the list
 * is empty, and a failed or error result shows a toast.
 */
package ir.talrolor.rooritm.features.library.concert

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.LayoutManagerType
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.global.adapter.ConcertItemAdapter
import ir.talrolor.rooritm.global.initPanel
import ir.talrolor.rooritm.global.util.Corner
import ir.talrolor.rooritm.global.util.setCorners

import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible

import kotlinx.android.synthetic.main.activity_concert.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class ConcertFragment : BaseFragment() {
    private val mViewModel by viewModel<ConcertLibraryViewModel>()

    companion object {
        // Casts the context to IFragmentNavigation, so a caller whose context does not implement
        // it gets a ClassCastException; the shared-element options are passed on to pushFragment.
        fun start(mContext: Context, options: ArrayList<Pair<View,String>>) {
            (mContext as IFragmentNavigation).pushFragment(
                fragment = ConcertFragment(),
                options,
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_concert

    /**
     * initList must run before fetchData, because the success branch casts rvConcerts.adapter to
     * ConcertItemAdapter and would fail if the adapter were not yet set.
     */
    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)

        initClick()
        initList()
        initScrollView()
        fetchData()

    }

    private fun fetchData() {
        lifecycleScope.launch {
            mViewModel.getConcertLikes()
                .collect { result ->
                    clRoot.showLoading(requireContext(), result.status == CustomResult.Status.LOADING)
                    when (result.status) {
                        CustomResult.Status.LOADING -> {

                        }

                        CustomResult.Status.SUCCESS -> {
                            // If the payload is null, this returns from the collect lambda for
                            // this emission only, leaving the grid, panel and empty-state handling
                            // untouched.
                            val concerts = result.data?.data ?: return@collect

                            (rvConcerts.adapter as ConcertItemAdapter).setData(concerts)

                            if (concerts.isEmpty()) {
                                clPanel.gone()
                            }else{
                                clPanel.visible()
                            }

                            // When the list is empty, this passes a callback to emptyLibraryError
                            // that pops this fragment.
                            emptyLibraryError(clRoot,requireContext(), concerts.isEmpty(), LibraryPageType.CONCERT){
                                mFragmentNavigation.popFragment()
                            }


                        }

                        CustomResult.Status.FAILD -> {
                            context?.toast(result.failedMessage?.message.toString())
                        }

                        CustomResult.Status.ERROR -> {
                            context?.toast(result.errorMessage?.first()?.messages?.first()?.message.toString())
                        }
                    }
                }
        }
    }

    private fun initScrollView() {
        initPanel(clPanel, rlHeader,
            scroll = {
                val scale = -1 * it + 1
                ivBlurHeader.scaleX = scale
                ivBlurHeader.scaleY = scale
                ivConcerts.scaleX = scale
                ivConcerts.scaleY = scale
                tvHeader.scaleX = scale
                tvHeader.scaleY = scale
                ivBlur.alpha = it
                vAnchor.alpha = ivBlur.alpha
            }
        )

        // Deferred with post so the corners are applied after the current layout pass rather than
        // during initializer.
        ivBlur.post{
            ivBlur.setCorners(Corner.top)
        }

    }

    private fun initList() {
        rvConcerts.apply {
            // Two columns, matching the GRID type given to the adapter.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = ConcertItemAdapter(
                type = LayoutManagerType.GRID,
                onItemClick = onItemClick()
            )
        }
    }

    /**
     * The adapter calls this with a concert id, and that id opens the concert's detail screen.
     */
    private fun onItemClick(): (Int) -> Unit = { id ->
        ConcertDetailsFragment.start(
            requireContext(),
            id
        )
    }

    private fun initClick() {
        toolbarView.setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
    }


}
