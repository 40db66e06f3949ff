/*
 * Lists subscription plans and sends the chosen plan to payment review. initializer sets up the
 * RecyclerView with PlanListAdapter, wires the toolbar back button to pop this fragment, then
 * collects the plans request from the view model. Each emission turns a loading indicator on
 * llRoot on or off, shows an error or failure toast, or on success hands the plan list to the
 * adapter. Tapping a plan starts ReviewPaymentFragment with that plan.
 */
package ir.talrolor.rooritm.features.plan.buyplan

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.features.payment.review.ReviewPaymentFragment
import ir.talrolor.rooritm.features.plan.buyplan.adapter.PlanListAdapter
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class BuyPlanFragment : BaseFragment() {
    private val mViewModel: BuyPlanViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.frg_buy_plan
    }

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        init()
    }

    private fun init() {
        // Must run before fetchData, because the success branch casts the RecyclerView's adapter
        // to PlanListAdapter.
        initList()
        initClick()
        fetchData()
    }

    private fun fetchData() {
        // Collection runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            mViewModel.getPlans().collect {
                // Loading shows only for LOADING emissions; any other status hides it.
                requireView().findViewById<LinearLayout>(R.id.llRoot).showLoading(
                    requireContext(), (it.status == CustomResult.Status.LOADING)
                )
                when (it.status) {
                    CustomResult.Status.ERROR -> {
                        // Shows only the first message of the first error entry; if any step is
                        // null, toString() shows "null".
                        toast(
                            requireContext(),
                            it.errorMessage?.first()?.messages?.first()?.message.toString()
                        )
                    }

                    CustomResult.Status.FAILD -> {
                        toast(requireContext(), it.failedMessage?.message.toString())
                    }

                    CustomResult.Status.SUCCESS -> {
                        // If data or its inner list is null, the adapter keeps its current list.
                        it.data?.let { data ->
                            data.data?.let { list ->
                                requireView().findViewById<RecyclerView>(R.id.rvPlans).adapter.let { adapter ->
                                    (adapter as PlanListAdapter).list = list
                                }
                            }
                        }
                    }

                    // Already handled by showLoading above.
                    CustomResult.Status.LOADING -> {
                    }
                    // Status may be null; nothing is shown then.
                    null -> {
                    }
                }
            }
        }
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
    }

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvPlans).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter gets the click callback once at setup.
            adapter = PlanListAdapter(onItemClick())
        }
    }

    private fun onItemClick(): (SubscriptionPlanModel) -> Unit {
        return {
            ReviewPaymentFragment.start(
                requireContext(), it
            )
        }
    }

    companion object {
        /**
         * mContext must implement IFragmentNavigation, otherwise the cast throws
         * ClassCastException.
         */
        fun start(mContext: Context) {
            val mFragment = BuyPlanFragment()
            (mContext as IFragmentNavigation).pushFragment(mFragment)
        }
    }
}
