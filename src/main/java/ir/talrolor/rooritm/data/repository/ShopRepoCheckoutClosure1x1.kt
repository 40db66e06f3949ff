/*
 * Holds the checkout request as a suspending function with no arguments. The call is made only
 * when the instance is invoked, and each invocation makes a new checkout request through
 * repo.mShopApi.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.CheckoutModel
import retrofit2.Response

class ShopRepoCheckoutClosure1x1(private val repo: ShopRepo) :
    suspend () -> Response<BaseApiModel<CheckoutModel, Any>> {
    override suspend operator fun invoke(): Response<BaseApiModel<CheckoutModel, Any>> =
        repo.mShopApi.checkout()
}
