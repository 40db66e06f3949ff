/*
 * Feeds each emitted album-fetch result into AlbumFullArchiveFragment: the loading indicator
 * follows the status, a successful page of albums goes to setUiData, and an error or failure
 * becomes a toast.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.album

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumFetchCollector(private val fragment: AlbumFullArchiveFragment) :
    FlowCollector<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>) {
        // This runs for every status, so any result that is not LOADING hides the indicator,
        // including a SUCCESS that carries no data.
        fragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.SUCCESS -> {
                value.data?.let {
                    fragment.setUiData(it)
                }
            }
            CustomResult.Status.ERROR -> {
                // context is null when the fragment is not attached, and then no toast is shown.
                fragment.context?.let {
                    fragment.toast(
                        it,
                        value.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
            }
            CustomResult.Status.FAILD -> {
                fragment.context?.let {
                    fragment.toast(it, value.failedMessage?.message.toString())
                }
            }
            else -> {}
        }
    }
}
