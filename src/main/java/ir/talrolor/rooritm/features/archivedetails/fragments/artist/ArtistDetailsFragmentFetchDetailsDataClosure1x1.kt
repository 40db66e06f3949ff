/*
 * Collects each result of the artist details flow and drives the fragment from it. Every emission
 * first sets the progress bar by whether the status is LOADING. ERROR and FAILD then show a toast,
 * and SUCCESS hands the loaded model to setUiData.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistDetailsModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * نتیجه‌ی [ArtistDetailsViewModel.getArtistDetails] رو روی صفحه نشون میده.
 */
internal class ArtistDetailsFragmentFetchDetailsDataClosure1x1(
    private val fragment: ArtistDetailsFragment
) : FlowCollector<CustomResult<out BaseApiModel<ArtistDetailsModel, *>>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<ArtistDetailsModel, *>>) {
        // LOADING -> progress bar
        fragment.showLoading(value.status == CustomResult.Status.LOADING)

        when (value.status) {
            // ERROR -> toast
            CustomResult.Status.ERROR -> {
                // If the fragment has no context (not attached), no toast is shown.
                fragment.context?.let { c ->
                    val msg = value.errorMessage
                        ?.first()
                        ?.messages
                        ?.first()
                        ?.message
                    fragment.toast(c, msg.toString())
                }
            }
            // SUCCESS -> setUiData
            CustomResult.Status.SUCCESS -> {
                // Nothing happens on SUCCESS if either data level is null.
                value.data?.data?.let { details ->
                    fragment.setUiData(details)
                }
            }
            // FAILD -> toast
            CustomResult.Status.FAILD -> {
                fragment.context?.let { c ->
                    val msg = value.failedMessage?.message
                    fragment.toast(c, msg.toString())
                }
            }

            else -> {
                // LOADING -> -
            }
        }

    }
}
