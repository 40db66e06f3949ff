/*
 * Collects the flow of results for loading payment gateways. Each emission shows or hides the
 * loading overlay. On success the list is stored on the fragment's view model and initData is
 * called. Errors and failures are reported with a toast.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import android.widget.RelativeLayout

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PaymentGatewayModel

import kotlinx.coroutines.flow.FlowCollector

internal class SelectPaymentMethodFragmentFetchDataClosure1x1(
    private val fragment: SelectPaymentMethodFragment
) : FlowCollector<CustomResult<out BaseApiModel<List<PaymentGatewayModel?>?, Any?>>> {

    override suspend fun emit(result: CustomResult<out BaseApiModel<List<PaymentGatewayModel?>?, Any?>>) {
        fragment.showLoading(
            fragment.view!!.findViewById<RelativeLayout>(R.id.rlRoot),
            fragment.requireContext(),
            result.status == CustomResult.Status.LOADING
        )
        when (result.status) {
            CustomResult.Status.SUCCESS -> {
                // A null payload leaves the stored gateways unchanged and skips initData.
                result.data?.data?.let { model ->
                    fragment.apply {
                        // Null entries are dropped before storing, for example [a, null, b] is
                        // kept as [a, b]. The list is assigned before initData is called.
                        mViewModel.gateways = model.filterNotNull()
                        initData()
                    }
                }
            }
            CustomResult.Status.ERROR -> {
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
