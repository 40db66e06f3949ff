/*
 * Collects the result stream of the payment request for RechargeWalletFragment. Each emission sets
 * the loading overlay on rlRoot from whether the status is LOADING. A success opens the returned
 * payment url in a browser through GlobalFunction, and a failure or error shows a toast. The
 * branches match the charge collector, whose success leads into this request.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet

import android.widget.RelativeLayout

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PayModel
import ir.talrolor.rooritm.global.GlobalFunction

import kotlinx.coroutines.flow.FlowCollector

internal class RechargeWalletFragmentPayClosure1x1(private val fragment: RechargeWalletFragment) :
    FlowCollector<CustomResult<out BaseApiModel<PayModel?, Any?>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<PayModel?, Any?>>) {
        fragment.showLoading(
            fragment.requireView().findViewById<RelativeLayout>(R.id.rlRoot),
            fragment.requireContext(),
            value.status == CustomResult.Status.LOADING
        )
        when (value.status) {
            // A null payload, which PayModel? allows, skips opening the browser.
            CustomResult.Status.SUCCESS -> value.data?.data?.let {
                GlobalFunction.instance.openBrowser(fragment.requireContext(), it.url)
            }

            // For FAILD the toast text comes from failedMessage, and a missing message becomes
            // "null".
            CustomResult.Status.FAILD -> fragment.toast(
                fragment.requireContext(),
                value.failedMessage?.message.toString()
            )

            // For ERROR the toast uses only the first message of the first error entry.
            CustomResult.Status.ERROR -> fragment.toast(
                fragment.requireContext(),
                value.errorMessage?.first()?.messages?.first()?.message.toString()
            )

            else -> {}
        }
    }
}
