/*
 * Holds review-screen state that the fragment fills from its arguments; only the one of orders or
 * subs matching type is set, so reading the other throws.
 */
package ir.talrolor.rooritm.features.payment.review

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.enums.ProductType
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.ProductModel
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel

class ReviewPaymentViewModel : BaseViewModel() {

    lateinit var orders : ArrayList<OrderModel>
    lateinit var subs : SubscriptionPlanModel
    lateinit var type: ProductType

    var totalPrice = 0L
    var totalDiscount = 0L

    var latestPrice = 0L

    var products = arrayListOf<ProductModel>()
}
