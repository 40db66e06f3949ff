/*
 * Delays a purchase request until the instance is invoked. Each invocation sends the stored
 * PurchaseItemRequest through purchaseItem and returns the raw Retrofit Response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PurchaseItemModel
import ir.talrolor.rooritm.data.model.PurchaseItemRequest
import retrofit2.Response

/**
 * The same body object is sent on every invocation.
 */
class ShopRepoPurchaseItemClosure1x1(private val repo: ShopRepo, private val body: PurchaseItemRequest) :
    suspend () -> Response<BaseApiModel<PurchaseItemModel, Any>> {
    override suspend operator fun invoke(): Response<BaseApiModel<PurchaseItemModel, Any>> =
        repo.mShopApi.purchaseItem(body)
}
