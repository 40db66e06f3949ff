/*
 * Drives payment for either a cart checkout or a single subscription purchase. doPay picks a path
 * by type, and each path first asks ShopRepo for a transaction. On success, that transaction id,
 * the chosen gateway and any discount code go to PaymentRepo.pay, whose results reach the caller's
 * callback. Results from the first step that are not SUCCESS go straight to the callback. The
 * lateinit fields type, gateway and, for subscriptions, subs must be set before doPay.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.ProductType
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.PayRequestModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyRequestModel
import ir.talrolor.rooritm.data.model.PaymentGatewayModel
import ir.talrolor.rooritm.data.model.ProductModel
import ir.talrolor.rooritm.data.model.PurchaseItemRequest
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.data.repository.PaymentRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import kotlinx.coroutines.launch

class SelectPaymentMethodViewModel(
    private val mPaymentRepo: PaymentRepo,
    private val mShopRepo: ShopRepo
) : BaseViewModel() {

    /**
     * Read first by doPay, so leaving it unset makes doPay throw
     * UninitializedPropertyAccessException.
     */
    lateinit var type: ProductType
    /**
     * Only read on the SUBS path, where its postId becomes the purchase request body.
     */
    lateinit var subs: SubscriptionPlanModel
    var products: ArrayList<ProductModel> = ArrayList()
    lateinit var orders: ArrayList<OrderModel>
    var totalPrice = 0L
    var totalDiscount = 0L
    var latestPrice = 0L
    var discount = 0
    var discountCode: String? = null

    /**
     * Sent in every pay request on both paths.
     */
    lateinit var gateway: String
    lateinit var gateways: List<PaymentGatewayModel>

    suspend fun getPaymentMethods() =
        mPaymentRepo.getGatewayList()

    fun doPay(mResult: (CustomResult<out BaseApiModel<*, *>>) -> Unit) {
        // Any other type matches no branch, so nothing is launched and the callback is never
        // called.
        when (type) {
            ProductType.ORDER -> checkout(mResult)
            ProductType.SUBS -> purchase(PurchaseItemRequest(subs.postId), mResult)
            else -> {}
        }
    }

    //        محصول تکی!
    private fun purchase(body: PurchaseItemRequest, mResult: (CustomResult<out BaseApiModel<*, *>>) -> Unit) {
        viewModelScope.launch {
            mShopRepo.purchaseItem(body)
                .collect {
                    // Data is force-unwrapped on success, so a SUCCESS result with null data or
                    // inner data throws inside the coroutine.
                    if (it.status.equals(CustomResult.Status.SUCCESS)) {
                        it.data!!.data!!.let { res ->
                            pay(
                                PayRequestModel(
                                    res.transactionId, gateway,
                                    discountCode
                                ), mResult
                            )
                        }
                    } else {
                        // Every status other than SUCCESS is passed on unchanged, so the caller
                        // sees the shop step's own result.
                        mResult.invoke(it)
                    }
                }
        }
    }

    //        سبد خرید
    private fun checkout(mResult: (CustomResult<out BaseApiModel<*, *>>) -> Unit) {
        viewModelScope.launch {
            mShopRepo.checkout()
                .collect {
                    if (it.status == CustomResult.Status.SUCCESS) {
                        it.data!!.data!!.let { res ->
                            pay(
                                PayRequestModel(res.transaction.transactionId, gateway, discountCode),
                                mResult
                            )
                        }
                    } else {
                        mResult.invoke(it)
                    }
                }
        }
    }

    /**
     * Runs in its own coroutine, and each value the pay flow emits is handed to the callback,
     * which may therefore be called more than once.
     */
    private fun pay(body: PayRequestModel, mResult: (CustomResult<out BaseApiModel<*, *>>) -> Unit) {
        viewModelScope.launch {
            mPaymentRepo.pay(body).collect {
                mResult.invoke(it)
            }
        }
    }

    fun verifyDiscountCode(body: PaymentDiscountVerifyRequestModel) =
        mPaymentRepo.verifyDiscountCode(body)

}
