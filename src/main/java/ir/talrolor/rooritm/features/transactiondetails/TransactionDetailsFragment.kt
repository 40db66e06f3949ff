/*
 * Shows the details of one invoice. start puts the invoice id in the arguments and pushes the
 * fragment. initializer then wires the toolbar back button and starts collecting the view model's
 * result flow. Each emission toggles the loading overlay, then fills the text views on success or
 * shows a toast on error or failure.
 */
package ir.talrolor.rooritm.features.transactiondetails

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.global.PriceUtils
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class TransactionDetailsFragment : BaseFragment() {

    private val mViewModel: TransactionDetailsViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.frg_transaction_details
    }

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }

    private fun init() {
        initClick()
        fetchData()
    }

    private fun fetchData() {
        lifecycleScope.launch {
            // requireArguments throws if no bundle was set, and a missing "id" key reaches the
            // repository as the text "null" through toString. The coroutine is tied to
            // lifecycleScope, so collection stops once the fragment is destroyed.
            mViewModel.getInvoice(requireArguments().getString("id").toString())
                .collect { mResult ->
                    showLoading(mResult.status == CustomResult.Status.LOADING)
                    when (mResult.status) {
                        CustomResult.Status.LOADING -> Unit
                        CustomResult.Status.SUCCESS -> {
                            // If either the outer result data or the inner API data is null, the
                            // views keep their layout defaults.
                            mResult.data?.let { itData ->
                                itData.data?.let { setUiData(it) }
                            }
                        }
                        CustomResult.Status.ERROR -> {
                            // Only the first message of the first error entry is shown. A null
                            // anywhere along that chain gives the toast text "null".
                            if (context != null) toast(
                                context!!,
                                mResult.errorMessage?.first()
                                    ?.messages?.first()
                                    ?.message.toString()
                            )
                        }
                        CustomResult.Status.FAILD -> {
                            if (context != null) toast(
                                context!!,
                                mResult.failedMessage?.message.toString()
                            )
                        }
                    }
                }
        }
    }

    fun setUiData(data: InvoiceModel) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = data.description
        requireView().findViewById<TextView>(R.id.tvPrice).text =
            PriceUtils(data.transaction.amount.toLong()).getTomanSeparator()
        requireView().findViewById<TextView>(R.id.tvTransactionCode).text =
            data.transaction.transactionId
        requireView().findViewById<TextView>(R.id.tvData).text = data.transaction.paidDate
        requireView().findViewById<TextView>(R.id.tvClock).text = data.transaction.paidTime
        // The discount is always set to "0" and is not read from the invoice.
        requireView().findViewById<TextView>(R.id.tvDiscountPrice).text = "0"
    }

    fun showLoading(status: Boolean) {
        val layout = requireView().findViewById<RelativeLayout>(R.id.rlRoot)
        // The overlay is drawn inside rlRoot, so that layout must exist in
        // frg_transaction_details.
        showLoading(layout, requireContext(), status, false)
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView)
            .setOnBackButtonClickListener { mFragmentNavigation.popFragment() }
    }

    companion object {

        /**
         * mContext must implement IFragmentNavigation, or the cast throws a ClassCastException
         * before the fragment is pushed.
         */
        fun start(mContext: Context, invoiceId: String) {
            val fragment = TransactionDetailsFragment()
            val mBundle = Bundle()
            mBundle.putString("id", invoiceId)
            fragment.arguments = mBundle
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(fragment)
        }
    }
}
