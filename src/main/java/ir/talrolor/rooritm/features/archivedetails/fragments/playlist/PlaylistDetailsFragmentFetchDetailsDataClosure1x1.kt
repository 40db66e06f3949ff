/*
 * Collects the results of loading a playlist's details and hands the returned model to the
 * fragment's setUiData. The loading indicator follows every status. ERROR and FAILD only show a
 * toast and leave the current UI untouched.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import kotlinx.coroutines.flow.FlowCollector

class PlaylistDetailsFragmentFetchDetailsDataClosure1x1(
    private val playlistFragment: PlaylistDetailsFragment
) : FlowCollector<CustomResult<BaseApiModel<PlaylistDetailsModel, *>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<PlaylistDetailsModel, *>>) {
        playlistFragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.ERROR -> {
                // Shows the text "null" when any step of the error chain is null; without a
                // context no toast is shown.
                playlistFragment.context?.let {
                    playlistFragment.toast(
                        it,
                        value.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
            }
            CustomResult.Status.SUCCESS -> {
                // Both the response and its inner data must be non-null; otherwise SUCCESS updates
                // nothing.
                value.data?.let { data ->
                    data.data?.let { model ->
                        playlistFragment.setUiData(model)
                    }
                }
            }
            CustomResult.Status.FAILD -> {
                playlistFragment.context?.let {
                    playlistFragment.toast(it, value.failedMessage?.message.toString())
                }
            }
            else -> {}
        }
    }
}
