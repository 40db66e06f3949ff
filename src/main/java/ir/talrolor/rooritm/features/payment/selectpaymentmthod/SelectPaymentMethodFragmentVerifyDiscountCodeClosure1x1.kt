/*
 * Collects discount-code verification results and keeps the view model's discount in step. A
 * success stores the returned discount, or 0 when it is absent. Any other status resets the
 * discount to 0 and clears the code.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyModel

import kotlinx.coroutines.flow.FlowCollector

internal class SelectPaymentMethodFragmentVerifyDiscountCodeClosure1x1(
    private val fragment: SelectPaymentMethodFragment
) : FlowCollector<CustomResult<out BaseApiModel<PaymentDiscountVerifyModel?, Any?>>> {

    override suspend fun emit(result: CustomResult<out BaseApiModel<PaymentDiscountVerifyModel?, Any?>>) {
        if (result.status == CustomResult.Status.SUCCESS)
            fragment.mViewModel.discount = result.data?.data?.discount ?: 0
        else {
            // Every non-success status lands here, including LOADING.
            fragment.mViewModel.discount = 0
            fragment.mViewModel.discountCode = null
        }
        // This is true only for a success with a nonzero discount, so a returned discount of 0
        // also gives false.
        fragment.changeSubmitButtonState(result.status == CustomResult.Status.SUCCESS &&
                fragment.mViewModel.discount != 0)
    }
}
