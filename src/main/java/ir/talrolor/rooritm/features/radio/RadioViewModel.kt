/*
 * Exposes radio data to the UI. getCurrent passes on each result of the radio repository's
 * current-item flow and, on success, caches the payload in mCurrentMusic. getMusicDetails passes
 * track lookups straight through to the music repository.
 */
package ir.talrolor.rooritm.features.radio

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.RadioModel
import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.data.repository.RadioRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RadioViewModel(private val mRadioRepo: RadioRepo, private val mMusicRepo: MusicRepo) :
    BaseViewModel() {
    var mCurrentMusic: RadioModel? = null
    suspend fun getCurrent(): Flow<CustomResult<BaseApiModel<RadioModel, Any>>> = flow {
        mRadioRepo.getCurrent().collect {
            // Non-success results leave the cached value as it was, but every result is still
            // emitted downstream.
            if (it.status == CustomResult.Status.SUCCESS) {
                mCurrentMusic = it.data?.data
            }
            emit(it)
        }
    }

    fun getMusicDetails(id: Int): Flow<CustomResult<BaseApiModel<GeneralTrackModel, *>>> {
        return mMusicRepo.getMusicDetails(id)
    }
}
