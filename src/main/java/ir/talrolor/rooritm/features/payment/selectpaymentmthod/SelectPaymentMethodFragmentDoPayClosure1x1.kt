/*
 * Handles each result of the pay request on the payment method screen. It shows or hides the
 * loading overlay on the root layout, then opens the returned payment URL in the browser on
 * success or shows a toast on error or failure. Other statuses change only the loading state.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import android.widget.RelativeLayout

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PayModel
import ir.talrolor.rooritm.global.GlobalFunction

internal class SelectPaymentMethodFragmentDoPayClosure1x1(
    private val fragment: SelectPaymentMethodFragment
) : (CustomResult<out BaseApiModel<*, *>>) -> Unit {

    override fun invoke(result: CustomResult<out BaseApiModel<*, *>>) {
        val view = fragment.view ?: return // the screen is gone (the request outlives it in the view model)
        // Runs for every status, so the overlay turns off as soon as a non-loading result arrives.
        fragment.showLoading(
            view.findViewById<RelativeLayout>(R.id.rlRoot),
            fragment.requireContext(),
            result.status == CustomResult.Status.LOADING
        )
        when (result.status) {
            CustomResult.Status.SUCCESS -> {
                GlobalFunction.instance.openBrowser(
                    fragment.requireContext(),
                    (result.data?.data as PayModel).url
                )
            }
            CustomResult.Status.ERROR -> {
                // Only the first message of the first error entry is shown.
                fragment.toast(
                    fragment.requireContext(),
                    "${result.errorMessage?.first()?.messages?.first()?.message}"
                )
            }
            CustomResult.Status.FAILD -> {
                fragment.toast(
                    fragment.requireContext(),
                    "${result.failedMessage?.message}"
                )
            }
            else -> {}
        }
    }
}
