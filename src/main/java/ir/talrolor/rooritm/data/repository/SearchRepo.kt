/*
 * Serves search screens with two remote calls and a local history of search texts. Both remote
 * methods return cold flows: they emit a loading result first, then relay every result from
 * callApi, and nothing runs until a collector subscribes. History writes go through
 * addFilterSearch, which skips texts already stored, while getLastSearch exposes stored rows from
 * getLimit as LiveData.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import androidx.lifecycle.LiveData

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.local.db.entity.SearchHistory
import ir.talrolor.rooritm.data.model.SearchRequestModel
import ir.talrolor.rooritm.data.model.SearchResponseModel
import ir.talrolor.rooritm.data.remote.api.SearchApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchRepo(
    mContext: Context,
    val mSearchApi: SearchApi,
    private val mAppDatabase: AppDatabase
) : BaseDataSource(mContext) {

    fun search(title: String): Flow<CustomResult<BaseApiModel<SearchResponseModel?, *>?>> {
        return flow {
            // Emitted before callApi is even invoked, so a collector always receives loading as
            // its first value.
            emit(CustomResult.loading())
            callApi { mSearchApi.search(SearchRequestModel(title)) }.collect {
                emit(it)
            }
        }
    }

    /**
     * Builds its request from the same SearchRequestModel as search, and its results are typed as
     * a list of that model.
     */
    fun searchAutoComplete(title: String): Flow<CustomResult<BaseApiModel<List<SearchRequestModel?>?, *>?>> {
        return flow {
            emit(CustomResult.loading())
            callApi { mSearchApi.searchAutoComplete(SearchRequestModel(title)) }.collect {
                emit(it)
            }
        }
    }

    suspend fun addFilterSearch(searchText: String) {
        // Skip texts that are already in the history
        if (mAppDatabase.searchHistoryDao().hasSearchText(searchText).isNotEmpty()) return
        mAppDatabase.searchHistoryDao().insertAll(SearchHistory(null, searchText))
    }

    fun getLastSearch(): LiveData<List<SearchHistory>> = mAppDatabase.searchHistoryDao().getLimit()

}
