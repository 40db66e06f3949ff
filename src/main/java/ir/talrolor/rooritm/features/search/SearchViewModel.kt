/*
 * Passes the search screen's requests to the repository and rejects blank input first. Search and
 * autocomplete return the repository's flow or null, while saving a search runs in the view
 * model's scope.
 */
package ir.talrolor.rooritm.features.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.db.entity.SearchHistory
import ir.talrolor.rooritm.data.model.SearchRequestModel
import ir.talrolor.rooritm.data.model.SearchResponseModel
import ir.talrolor.rooritm.data.repository.SearchRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SearchViewModel constructor(
    private val mSearchRepo: SearchRepo
) : BaseViewModel() {

    fun search(query: String): Flow<CustomResult<BaseApiModel<SearchResponseModel?, *>?>>? {
        if (query.trim().isEmpty())
            return null
        return mSearchRepo.search(query)
    }

    fun onAutoComplete(query: CharSequence?): Flow<CustomResult<BaseApiModel<List<SearchRequestModel?>?, *>?>>? {
        // Null or whitespace-only text returns null rather than a flow, for example "  " trims to
        // empty, so callers must handle the absent flow.
        if (query == null || query.trim().isEmpty())
            return null
        return mSearchRepo.searchAutoComplete(query.toString())
    }

    fun addFilterSearch(searchText: String) {
        if (searchText.trim().isEmpty())
            return
        // Launched in viewModelScope, so the save is cancelled when the view model is cleared.
        viewModelScope.launch {
            mSearchRepo.addFilterSearch(searchText)
        }
    }

    fun getLastSearch(): LiveData<List<SearchHistory>> = mSearchRepo.getLastSearch()

    fun convertSearchListToSingleList(data: SearchResponseModel) {

    }
}
