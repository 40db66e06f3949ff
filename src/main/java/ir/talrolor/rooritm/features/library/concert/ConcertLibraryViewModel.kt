/*
 * Gives ConcertFragment its liked-concerts stream by handing back the repository's flow unchanged,
 * with no caching, so each call returns whatever the repository produces.
 */
package ir.talrolor.rooritm.features.library.concert

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.repository.ConcertRepo

import kotlinx.coroutines.flow.Flow

class ConcertLibraryViewModel(private val mConcertRepo: ConcertRepo): BaseViewModel() {

    fun getConcertLikes(): Flow<CustomResult<BaseApiModel<List<ConcertModel>, Any>>> {
        return mConcertRepo.getConcertLikes()
    }

}
