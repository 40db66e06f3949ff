/*
 * Delays a remove-from-order request until the instance is invoked. The request model is fixed
 * when the object is built, and the response payload types stay untyped as Any.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.RemoveFromOrderRequestModel
import retrofit2.Response

class ShopRepoRemoveFromOrderListClosure1x1(
    private val repo: ShopRepo,
    private val model: RemoveFromOrderRequestModel
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend operator fun invoke(): Response<BaseApiModel<Any, Any>> =
        repo.mShopApi.removeFromOrderList(model)
}
