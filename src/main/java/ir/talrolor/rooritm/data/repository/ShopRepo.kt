/*
 * Exposes shop operations (invoice pages, single invoices, the user's order list, adding and
 * removing order items, checkout and item purchase) as cold Flows of CustomResult. Every method
 * follows one pattern: a flow builder emits a loading result, passes a request block to callApi
 * inherited from BaseDataSource, and collects the Flow that callApi returns into the builder's own
 * collector. Nothing runs until a caller collects, and each new collection runs the builder again.
 * The repo holds no state beyond the context and API it was built with.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.AddToOrderRequestModel
import ir.talrolor.rooritm.data.model.CheckoutModel
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PurchaseItemModel
import ir.talrolor.rooritm.data.model.PurchaseItemRequest
import ir.talrolor.rooritm.data.model.RemoveFromOrderRequestModel
import ir.talrolor.rooritm.data.remote.api.ShopApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Each call emits a loading state first, then forwards the results of the API call.
class ShopRepo(private val mContext: Context, internal val mShopApi: ShopApi) : BaseDataSource(mContext) {

    /**
     * The page value is captured by the block object and passed on unchanged, with no range check
     * here, so zero or negative values reach the API layer as they are.
     */
    fun getInvoiceList(page: Int): Flow<CustomResult<BaseApiModel<List<InvoiceModel>, PageInoMetaModel>>> =
        flow {
            // This emit must stay directly inside the builder, because Flow rejects emissions made
            // from a different coroutine context.
            emit(CustomResult.loading())

            // callApi's Flow is collected inside this builder, so the outer flow stays suspended
            // until that inner Flow completes, and its completion also ends the outer stream.
            callApi(
                block = ShopRepoGetInvoiceListClosure1x1(this@ShopRepo, page),
            ).collect(ShopRepoGetInvoiceListClosure1x2(this))
        }

    fun getInvoice(invoiceId: String): Flow<CustomResult<BaseApiModel<InvoiceModel, Any>>> =
        flow {
            emit(CustomResult.loading())

            callApi(
                block = ShopRepoGetInvoiceClosure1x1(this@ShopRepo, invoiceId),
            ).collect(ShopRepoGetInvoiceClosure1x2(this))
        }

    fun getUserOrderList(): Flow<CustomResult<BaseApiModel<List<OrderModel>, Any>>> =
        flow {
            emit(CustomResult.loading())

            callApi(
                block = ShopRepoGetUserOrderListClosure1x1(this@ShopRepo),
            ).collect(ShopRepoGetUserOrderListClosure1x2(this))
        }

    fun addToOrder(body: AddToOrderRequestModel): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        flow {
            emit(CustomResult.loading())

            // Only this method builds its request as an inline lambda calling
            // mShopApi.addToOrderList, but results still reach the caller through a collector
            // object built from this builder.
            callApi(
                block = {
                    mShopApi.addToOrderList(
                        body = body
                    )
                },
            ).collect(ShopRepoAddToOrderClosure1x2(this))
        }

    fun removeFromOrderList(body: RemoveFromOrderRequestModel): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        flow {
            emit(CustomResult.loading())

            callApi(
                block = ShopRepoRemoveFromOrderListClosure1x1(this@ShopRepo, body),
            ).collect(ShopRepoRemoveFromOrderListClosure1x2(this))
        }

    fun checkout(): Flow<CustomResult<BaseApiModel<CheckoutModel, Any>>> =
        flow {
            emit(CustomResult.loading())

            callApi(
                block = ShopRepoCheckoutClosure1x1(this@ShopRepo),
            ).collect(ShopRepoCheckoutClosure1x2(this))
        }

    /**
     * The request body is handed to the block object without validation.
     */
    fun purchaseItem(
        body: PurchaseItemRequest
    ): Flow<CustomResult<BaseApiModel<PurchaseItemModel, Any>>> =
        flow {
            emit(CustomResult.loading())

            callApi(
                block = ShopRepoPurchaseItemClosure1x1(this@ShopRepo, body),
            ).collect(ShopRepoPurchaseItemClosure1x2(this))
        }

}
