/*
 * Shows the wallet screen: the stored balance formatted in Toman, a list of invoices from
 * WalletViewModel, and buttons that open the recharge, all-transactions and transaction-details
 * screens through their start functions. init runs its steps in a fixed order, and the
 * RecyclerView and its adapter must exist before fetchData collects, because the success branch
 * casts that adapter. Each result emitted by the flow toggles the loading overlay, then either
 * passes the invoice list to the adapter or shows a toast with the error text. Navigation goes
 * through the host context cast to IFragmentNavigation.
 */
package ir.talrolor.rooritm.features.wallet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.features.transactiondetails.TransactionDetailsFragment
import ir.talrolor.rooritm.features.wallet.adapter.TransactionHistoryAdapter
import ir.talrolor.rooritm.features.wallet.rechargewallet.RechargeWalletFragment
import ir.talrolor.rooritm.features.wallet.wallettransaction.TransactionFragment
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.global.util.scrollListenerCallback
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class WalletFragment : BaseFragment() {

    private val mViewModel by viewModel<WalletViewModel>()

    override fun getLayoutId() = R.layout.frg_wallet

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }

    private fun init() {
        initData()
        // Must precede fetchData: a null adapter would make the TransactionHistoryAdapter cast in
        // the success branch throw.
        initList()
        fetchData()
        initClick()
        initScrollView()
    }

    private fun fetchData() {
        // Collection runs in the fragment's lifecycleScope, so it is cancelled when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            mViewModel.getInvoices().collect {
                // Every emission sets the overlay, so it is shown only while the status is LOADING
                // and hidden for any other status.
                showLoading(it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        it.data?.let { data ->
                            requireView().findViewById<RecyclerView>(R.id.rvTransactionHistory).adapter.apply {
                                this as TransactionHistoryAdapter
                                // The page wrapper's data field is cast unchecked to a list of
                                // invoices and handed to the adapter's setMoreData.
                                setMoreData(data.data as List<InvoiceModel>)
                            }
                        }
                    }
                    CustomResult.Status.ERROR -> {
                        context?.run {
                            // Uses only the first message of the first error entry; if any link in
                            // that chain is null, toString() turns it into the text "null".
                            toast(
                                this,
                                it.errorMessage?.first()?.messages?.first()?.message.toString()
                            )
                        }
                    }
                    // FAILD carries a single failedMessage, shown the same way through toString().
                    CustomResult.Status.FAILD -> {
                        context?.run {
                            toast(this, it.failedMessage?.message.toString())
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Delegates to BaseFragment's showLoading, with clRoot as the host and an opaque overlay.
     */
    fun showLoading(status: Boolean) {
        showLoading(
            rootView = requireView().findViewById<CoordinatorLayout>(R.id.clRoot),
            context = requireContext(),
            status = status,
            transparent = false
        )
    }

    private fun initData() {
        // The balance comes from UserPref once, during init, and the invoice fetch does not update
        // it.
        requireView().findViewById<TextView>(R.id.tvWalletBalance).text =
            PriceUtils(UserPref.getWalletAmount()).getTomanSeparator()
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }
        requireView().findViewById<Button>(R.id.btnChargeWallet).setOnClickListener {
            RechargeWalletFragment.start(requireContext())
        }
        requireView().findViewById<Button>(R.id.btnShowAllTransactions).setOnClickListener {
            TransactionFragment.start(requireContext())
        }
    }

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rvTransactionHistory).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = TransactionHistoryAdapter(onItemClick())
        }
    }

    private fun initScrollView() {
        // Fades the scroll toolbar and its background in with the header's collapse progress
        requireView().findViewById<AppBarLayout>(R.id.abHeader).scrollListenerCallback { verticalOffset, progress ->
            if (progress <= 1f) {
                requireView().findViewById<Toolbar>(R.id.toolbarScroll).alpha = progress
                requireView().findViewById<View>(R.id.bgScroll).alpha = progress
            }
        }
    }

    /**
     * Lets the adapter open the details screen with the string it passes for the clicked item.
     */
    private fun onItemClick(): (String) -> Unit {
        return {
            TransactionDetailsFragment.start(
                requireContext(),
                it
            )
        }
    }

    companion object {

        /**
         * The context must implement IFragmentNavigation, or the cast throws a ClassCastException.
         */
        fun start(mContext: Context) {
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(WalletFragment())
        }
    }
}
