/*
 * Passes the repository's track-detail flow to HomeSliderFragment, which collects it.
 */
package ir.talrolor.rooritm.features.home.fragment

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.MusicRepo

import kotlinx.coroutines.flow.Flow

class HomeSliderViewModel(private val mMusicRepo: MusicRepo) : BaseViewModel() {

    fun getMusicDetails(id: Int): Flow<CustomResult<BaseApiModel<GeneralTrackModel, *>>> {
        // The flow is returned unchanged; the fragment's collector handles every status.
        return mMusicRepo.getMusicDetails(id)
    }

}
