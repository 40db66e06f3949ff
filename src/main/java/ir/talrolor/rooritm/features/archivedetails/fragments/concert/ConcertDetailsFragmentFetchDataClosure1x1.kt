/*
 * Turns each result of the concert details request into fragment calls: it toggles the loading
 * state, shows an error toast, or passes the data to the UI.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import kotlinx.coroutines.flow.FlowCollector

class ConcertDetailsFragmentFetchDataClosure1x1(private val fragment: ConcertDetailsFragment) :
    FlowCollector<CustomResult<out BaseApiModel<ConcertDetailsModel, *>?>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<ConcertDetailsModel, *>?>) {
        // This runs for every emission, so the loading view shows only while the status is LOADING
        // and any other status hides it.
        fragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.ERROR -> {
                // If the fragment has no context, for example after it is detached, no toast is
                // shown.
                fragment.context?.let {
                    fragment.toast(
                        it,
                        value.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
            }

            CustomResult.Status.SUCCESS -> {
                // A success that carries null data leaves the UI unchanged.
                value.data?.data?.let { fragment.setUiData(it) }
            }

            CustomResult.Status.FAILD -> {
                fragment.context?.let {
                    fragment.toast(it, value.failedMessage?.message.toString())
                }
            }

            else -> {
            }
        }
    }

}
