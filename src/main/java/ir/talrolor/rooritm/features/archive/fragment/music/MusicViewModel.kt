/*
 * Exposes the repository's music-tab request to the fragment as a flow of results, which the
 * fragment collects to drive its loading, error and list states.
 */
package ir.talrolor.rooritm.features.archive.fragment.music

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import ir.talrolor.rooritm.data.repository.MusicRepo
import kotlinx.coroutines.flow.Flow

class MusicViewModel(
    private val mMusicRepo: MusicRepo
) : BaseViewModel() {

    /**
     * Returns the repository's flow directly, so the work starts only when a caller collects it.
     */
    fun getMusicTab(): Flow<CustomResult<BaseApiModel<ArchiveMusicTabModel, *>>> = mMusicRepo.getMusicTab()

}
