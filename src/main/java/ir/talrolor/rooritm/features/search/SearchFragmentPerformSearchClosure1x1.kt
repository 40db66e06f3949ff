/*
 * Collects search results for the fragment. It sets the loading indicator on every emitted state,
 * then hands the response to the fragment on success or shows a toast on failure or error.
 */
package ir.talrolor.rooritm.features.search

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SearchResponseModel
import kotlinx.coroutines.flow.FlowCollector

internal class SearchFragmentPerformSearchClosure1x1(
private val fragment: SearchFragment
) : FlowCollector<CustomResult<BaseApiModel<SearchResponseModel?, *>?>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<SearchResponseModel?, *>?>) {
        // Runs before the branch, so any non-loading status, failures included, hides the
        // indicator again.
        fragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.LOADING -> {
            }
            CustomResult.Status.SUCCESS -> {
                fragment.onSearchResult(value.data?.data)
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
