/*
 * Shows the user's basket. Each time the fragment is shown it wires up the list, the pay button
 * and a fetch of orders from BasketViewModel, then renders the orders and their total price. The
 * view model's orderList is the shared state: the fetch replaces it, a delete removes from it, and
 * the price panel and payment screen read it. A delete asks the view model to remove the order,
 * and only on success drops it from both orderList and the adapter at the same position.
 */
package ir.talrolor.rooritm.features.basket

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.visible
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.RemoveFromOrderRequestModel
import ir.talrolor.rooritm.features.basket.adapter.BasketItemAdapter
import ir.talrolor.rooritm.features.payment.review.ReviewPaymentFragment
import ir.talrolor.rooritm.global.PriceUtils
import kotlinx.android.synthetic.main.frg_basket.view.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import org.koin.androidx.viewmodel.ext.android.viewModel

class BasketFragment : BaseFragment() {

    override fun getLayoutId()= R.layout.frg_basket

    private val mViewModel: BasketViewModel by viewModel()

    companion object{
        fun newInstance() = BasketFragment()
    }

    /**
     * isFirstTime is not checked, so every showing rebuilds the adapter, rebinds the click and
     * fetches the list again.
     */
    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        init()
    }

    /**
     * initList runs before fetchData because the SUCCESS branch casts rvBasket.adapter to
     * BasketItemAdapter.
     */
    private fun init(){
        initList()
        initClick()
        fetchData()
    }

    private fun fetchData(){
        lifecycleScope.launch{
            mViewModel.getOrderList().collect{
                when (it.status) {
                    CustomResult.Status.ERROR -> {
                        // General Errors
                        toast(requireContext(),it.errorMessage?.first()?.messages?.first()?.message.toString())
                    }

                    CustomResult.Status.SUCCESS -> {
                        // A null payload leaves orderList and the screen as they were.
                        it.data?.data?.let {
                            mViewModel.orderList = it
                            (requireView().rvBasket.adapter as BasketItemAdapter).list = it.toMutableList()
                            setUiData()
                        }
                    }

                    CustomResult.Status.FAILD -> {
                        // Http Errors
                        toast(requireContext(),it.failedMessage?.message.toString())
                    }

                    else -> {}
                }
            }
        }
    }
    /**
     * An empty list shows the empty-basket message and hides the payment panel. Otherwise the
     * panel shows the summed prices; for example, orders priced 12000 and 8000 give 20000,
     * formatted by PriceUtils and followed by the toman label.
     */
    private fun setUiData(){
        requireView().clRoot.emptyError(requireContext(),mViewModel.orderList.isEmpty(),getString(R.string.basket_is_empty))
        if (!mViewModel.orderList.isEmpty()) {
            requireView().tvPrice.text = "${PriceUtils(mViewModel.orderList.sumOf { it.price }).tomanSeparator} ${getString(R.string.toman)}"
            requireView().clPayment.visible()
        }else
            requireView().clPayment.gone()
    }

    private fun initClick(){
        requireView().btnPay.setOnClickListener {
            // Hands the current orderList to the review payment screen.
            ReviewPaymentFragment.start(requireContext(),mViewModel.orderList as ArrayList<OrderModel>)
        }
    }

    private fun initList(){
        requireView().rvBasket.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = BasketItemAdapter(requireContext(), mDeleteListener = onDeleteClick())
        }
    }

    /**
     * Returns the adapter's delete callback. Each click starts its own request and collection.
     */
    private fun onDeleteClick(): (OrderModel) -> Unit = { order ->
        lifecycleScope.launch{
            mViewModel.deleteFromOrder(body = RemoveFromOrderRequestModel(order.id)).collect {
                // The loading overlay shows only while the status is LOADING, and any later status
                // hides it.
                requireView().clRoot.showLoading(requireContext(),it.status == CustomResult.Status.LOADING)
                when (it.status) {
                    CustomResult.Status.ERROR -> {
                        // General Error
                        toast(requireContext(),it.errorMessage?.first()?.messages?.first()?.message.toString())
                    }

                    CustomResult.Status.FAILD -> {
                        // Http Errors
                        toast(requireContext(),it.failedMessage?.message.toString())
                    }

                    CustomResult.Status.SUCCESS -> {
                        // The index is read before removal so the adapter removes the same row.
                        // For example, an order at position 2 is removed from orderList and then
                        // from adapter row 2. setUiData runs in between, so the total reflects the
                        // shorter list.
                        val index = mViewModel.orderList.indexOf(order)
                        (mViewModel.orderList as MutableList).removeAt(index)
                        setUiData()
                        (requireView().rvBasket.adapter as BasketItemAdapter).removeItem(index)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * These public helpers toggle the payment panel apart from setUiData's own check for an empty
     * list.
     */
    fun showPaymentLayout() = requireView().clPayment.visible()
    fun hidePaymentLayout() = requireView().clPayment.gone()
}
