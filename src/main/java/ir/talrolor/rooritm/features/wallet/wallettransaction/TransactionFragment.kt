/*
 * Shows paged invoice history. Setup wires the toolbar back button, builds the list with its
 * adapter and an endless-scroll listener, then loads the first page. Each load collects the view
 * model's result flow, toggling a loading overlay and either filling the adapter or showing a
 * toast. mEndless is shared state: its pageCounter chooses the page, onLoadMore advances it before
 * fetching, and setLock stops further loads once the adapter holds the server total. initList must
 * run before fetchData, because fetchData reads the lateinit mEndless that initList assigns.
 */
package ir.talrolor.rooritm.features.wallet.wallettransaction

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.features.transactiondetails.TransactionDetailsFragment
import ir.talrolor.rooritm.features.wallet.adapter.TransactionHistoryAdapter
import ir.talrolor.rooritm.global.EndlessRecyclerViewScrollListener
import ir.talrolor.rooritm.view.toolbar.BaseToolbar

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class TransactionFragment : BaseFragment() {

    private val mViewModel: TransactionViewModel by viewModel()

    private lateinit var mEndless: EndlessRecyclerViewScrollListener

    override fun getLayoutId(): Int {
        return R.layout.frg_transaction
    }

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }

    private fun init() {
        this.initClick()
        this.initList()
        this.fetchData()
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView)
            .setOnBackButtonClickListener {
                mFragmentNavigation.popFragment()
            }
    }

    private fun initList() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvTransactionHistory)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = TransactionHistoryAdapter(this.onItemClick())
        this.setRecyclerViewPagination(recyclerView)
    }

    /**
     * Returns a callback that opens the details screen for the tapped invoice id.
     */
    private fun onItemClick(): (invoiceId: String) -> Unit {
        return {
            TransactionDetailsFragment.start(requireContext(), it)
        }
    }

    private fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        mEndless =
            object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager!!) {
                // Loading is marked and the counter advanced before fetching, so fetchData reads
                // the new page; after page 1, reaching the end requests page 2.
                override fun onLoadMore() {
                    mEndless.setLoading(true)
                    mEndless.pageCounter++
                    fetchData()
                }
            }
        recyclerView.addOnScrollListener(mEndless)
    }

    private fun fetchData() {

        lifecycleScope.launch {
            // The page is captured up front so finishLoading reports the page this call requested
            // even if the counter moves on meanwhile.
            val page = mEndless.pageCounter
            mViewModel.getInvoice(
                page = page
            ).collect {

                // The overlay is visible only while the status is LOADING, and any later emission
                // hides it.
                showLoading(it.status == CustomResult.Status.LOADING)

                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        it.data?.let { data ->
                            setUiData(data)
                        }
                    }
                    CustomResult.Status.LOADING -> Unit
                    CustomResult.Status.ERROR -> {
                        // The context check skips the toast when the fragment is detached; the
                        // text is the first message of the first error entry.
                        context?.let { context ->
                            toast(
                                context,
                                it.errorMessage?.first()?.messages?.first()?.message.toString()
                            )
                        }
                    }
                    CustomResult.Status.FAILD -> {
                        context?.let { context ->
                            toast(context, it.failedMessage?.message.toString())
                        }
                    }
                    else -> Unit
                }

            }
            // This runs only after the flow completes, whatever status it ended with.
            mEndless.finishLoading(page)
        }
    }

    private fun setUiData(data: BaseApiModel<List<InvoiceModel>, PageInoMetaModel>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvTransactionHistory)
        val adapter = recyclerView.adapter as TransactionHistoryAdapter

        // Loading is cleared here only on success; error paths leave it to finishLoading.
        mEndless.setLoading(false)
        data.data?.let {
            // Page 1 replaces the adapter contents and later pages append, so a fresh load never
            // duplicates old rows.
            if (mEndless.pageCounter == 1) {
                adapter.setData(it)
            } else {
                adapter.setMoreData(it)
            }
        }
        // For example, with meta.total 25 and 25 rows now shown, the listener locks and stops
        // paging; with 20 rows shown it keeps loading.
        if (data.meta.total <= adapter.itemCount) {
            mEndless.setLock(true)
        }

    }

    private fun showLoading(status: Boolean) {
        val rlRoot: RelativeLayout = requireView().findViewById(R.id.rlRoot)
        this.showLoading(rlRoot, requireContext(), status, false)
    }

    companion object {
        /**
         * The context must implement IFragmentNavigation, otherwise the cast throws.
         */
        fun start(mContext: Context) {
            (mContext as IFragmentNavigation).pushFragment(TransactionFragment())
        }
    }
}
