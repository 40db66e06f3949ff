/*
 * Runs as the coroutine body for one typed query: non-blank text starts collecting autocomplete
 * results, while null or blank text clears the suggestions.
 */
package ir.talrolor.rooritm.features.search

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope

internal class SearchFragmentOnAutoCompleteClosure(
    private val query: CharSequence?,
    private val fragment: SearchFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (query != null && TextUtils.getTrimmedLength(query) != 0) {
            fragment.mViewModel.onAutoComplete(query)?.collect(AutoCompleteCollector(fragment))
        } else {
            fragment.setAutoCompleteData(null)
        }
    }
}
