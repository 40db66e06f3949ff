/*
 * Applies album details fetch results to the fragment. The loading indicator follows the LOADING
 * status, ERROR and FAILD show a toast, and SUCCESS hands the album model to setUiData.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumDetailsFragmentFetchDetailsDataClosure1x1(
    private val albumFragment: AlbumDetailsFragment,
) : FlowCollector<CustomResult<out BaseApiModel<AlbumDetailModel?, *>>> {


    override suspend fun emit(value: CustomResult<out BaseApiModel<AlbumDetailModel?, *>>): Unit =
        albumFragment.run {

            // Called on every emission, so the indicator hides once any result arrives.
            showLoading(
                status = value.status == CustomResult.Status.LOADING
            )

            when (value.status) {
                CustomResult.Status.ERROR -> {

                    // Uses the nullable context, so the toast is skipped if the fragment is no
                    // longer attached.
                    context?.run {

                        toast(this, value.errorMessage?.first()?.messages?.first()?.message.toString())

                    }

                }

                CustomResult.Status.FAILD -> {

                    context?.run {

                        toast(this, value.failedMessage?.message.toString())

                    }

                }

                CustomResult.Status.SUCCESS -> {

                    // Nothing is drawn when either the response or its inner data is null.
                    value.data?.data?.run {

                        setUiData(this)

                    }

                }

                else -> {

                }

            }


        }

}
