/*
 * Gives the basket screen the shop repository calls that fetch the user's order list and remove an
 * entry, and holds an order list that starts empty.
 */
package ir.talrolor.rooritm.features.basket

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.RemoveFromOrderRequestModel
import ir.talrolor.rooritm.data.repository.ShopRepo

class BasketViewModel(private val mShopRepo: ShopRepo) : BaseViewModel() {

    var orderList : List<OrderModel> = ArrayList()

    fun getOrderList() = mShopRepo.getUserOrderList()

    fun deleteFromOrder(body: RemoveFromOrderRequestModel) = mShopRepo.removeFromOrderList(body)

}
