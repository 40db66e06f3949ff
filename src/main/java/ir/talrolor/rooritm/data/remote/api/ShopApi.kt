/*
 * Retrofit service for the shopping flow: it lists, adds, re-quantities and removes order items,
 * checks out, lists and opens invoices, fetches likes and makes a direct purchase. Each call is a
 * suspend function returning a Retrofit Response around BaseApiModel, where the first type
 * argument is the data payload and the second is the meta section. Callers must check the Response
 * status before reading the body.
 */
package ir.talrolor.rooritm.data.remote.api

import com.google.gson.JsonObject
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.AddToOrderRequestModel
import ir.talrolor.rooritm.data.model.CheckoutModel
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PurchaseItemModel
import ir.talrolor.rooritm.data.model.PurchaseItemRequest
import ir.talrolor.rooritm.data.model.RemoveFromOrderRequestModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShopApi {
    /**
     * The static X-Cache: 0 header is attached to every request this method makes.
     */
    @Headers("X-Cache: 0")
    @GET("orders")
    suspend fun getOrderList(
    ): Response<BaseApiModel<List<OrderModel>,Any>>

    @Headers("X-Cache: 0")
    @GET("likes")
    suspend fun getAllLikes(
        @Query("type") type: String
    ): Response<BaseApiModel<List<ConcertModel>,Any>>

    /**
     * The page goes out as a query, so page 2 becomes invoices?page=2. The meta section is typed
     * PageInoMetaModel here rather than Any.
     */
    @GET("invoices")
    suspend fun getInvoiceList(
        @Query("page") page: Int
    ): Response<BaseApiModel<List<InvoiceModel>, PageInoMetaModel>>


    /**
     * The data type is Any, so callers of the order mutations get no typed payload.
     */
    @POST("orders/add")
    suspend fun addToOrderList(
        @Body body: AddToOrderRequestModel
    ): Response<BaseApiModel<Any,Any>>

    /**
     * The body is a raw JsonObject, so the caller builds its field names by hand and the compiler
     * does not check them.
     */
    @POST("orders/item/qty")
    suspend fun setOrderQty(
        @Body body: JsonObject
    ): Response<BaseApiModel<Any,Any>>

    /**
     * This POST carries no body, and the reply is parsed as CheckoutModel.
     */
    @POST("orders/checkout")
    suspend fun checkout(

    ): Response<BaseApiModel<CheckoutModel,Any>>

    /**
     * The id is placed into the path: "42" gives invoices/42/view.
     */
    @GET("invoices/{id}/view")
    suspend fun getInvoicesById(
        @Path("id") id: String
    ): Response<BaseApiModel<InvoiceModel,Any>>

    @POST("purchase")
    suspend fun purchaseItem(
        @Body body: PurchaseItemRequest
    ): Response<BaseApiModel<PurchaseItemModel,Any>>

    @POST("orders/item/remove")
    suspend fun removeFromOrderList(
        @Body body: RemoveFromOrderRequestModel
    ): Response<BaseApiModel<Any,Any>>
}
