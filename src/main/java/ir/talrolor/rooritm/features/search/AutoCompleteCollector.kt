/*
 * Routes each autocomplete result from a flow to the search fragment: suggestions on success, a
 * toast on failure or error, and nothing while loading.
 */
package ir.talrolor.rooritm.features.search

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SearchRequestModel
import kotlinx.coroutines.flow.FlowCollector

internal class AutoCompleteCollector(
    private val fragment: SearchFragment
) : FlowCollector<CustomResult<BaseApiModel<List<SearchRequestModel?>?, *>?>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<List<SearchRequestModel?>?, *>?>) {
        when (value.status) {
            CustomResult.Status.LOADING -> {

            }
            CustomResult.Status.SUCCESS -> {
                // Null entries in the suggestion list are dropped, and a missing body or list
                // passes null to the fragment.
                fragment.setAutoCompleteData(value.data?.data?.filterNotNull())
            }
            CustomResult.Status.FAILD -> {
                with(fragment) { context?.toast((value.failedMessage?.message.toString())) }
            }
            CustomResult.Status.ERROR -> {
                with(fragment) { context?.toast((value.errorMessage?.first()?.messages?.first()?.message.toString())) }
            }
        }
    }
}
