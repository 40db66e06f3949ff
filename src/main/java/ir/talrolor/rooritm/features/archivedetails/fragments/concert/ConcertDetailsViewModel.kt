/*
 * Holds the concert and post ids and turns them into repository calls. getConcertDetails returns a
 * flow for the caller to collect. like and addStatistic launch in viewModelScope and pass their
 * results to collectors that drop them.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.StatisticType
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import ir.talrolor.rooritm.data.repository.ConcertRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ConcertDetailsViewModel(
    private val mConcertRepo: ConcertRepo,
    private val mGeneralRepo: GeneralRepo
) : BaseViewModel() {
    /**
     * This stays -1 until the caller assigns it. getConcertDetails reads it when called, so it
     * must be set first.
     */
    var concertId: Int = -1
    /**
     * like reads this property. addStatistic does not.
     */
    var postId: Int = -1
    fun getConcertDetails(): Flow<CustomResult<BaseApiModel<ConcertDetailsModel, *>?>> =
        mConcertRepo.getConcertDetails(concertId)

    fun like() {
        viewModelScope.launch {
            mGeneralRepo.like(postId).collect(LikeCollector)
        }
    }

    /**
     * The postId parameter shadows the property, so this reports a VIEWS statistic for the id
     * passed in, not the stored one.
     */
    fun addStatistic(postId: Int) {
        viewModelScope.launch {
            mGeneralRepo.addStatistic(
                AddStatisticRequestModel(
                    StatisticType.VIEWS.action,
                    postId
                )
            )
                .collect(AddStatisticCollector)
        }
    }

}
