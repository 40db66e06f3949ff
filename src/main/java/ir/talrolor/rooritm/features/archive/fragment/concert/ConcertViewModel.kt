/*
 * Hands the UI the repository's concert tab result flow without changing it.
 */
package ir.talrolor.rooritm.features.archive.fragment.concert

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ConcertTabModel
import ir.talrolor.rooritm.data.repository.ConcertRepo
import kotlinx.coroutines.flow.Flow

class ConcertViewModel(private val mConcertRepo: ConcertRepo) : BaseViewModel() {

    /**
     * Each call returns whatever flow the repository builds, and collecting it is left to the
     * caller.
     */
    fun getConcertTab(): Flow<CustomResult<BaseApiModel<ConcertTabModel, *>>> {
        return mConcertRepo.getConcertTab()
    }
}
