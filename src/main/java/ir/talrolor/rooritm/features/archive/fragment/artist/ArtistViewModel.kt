/*
 * Gives the artist tab screen its data by passing the repository's flow of wrapped results through
 * unchanged.
 */
package ir.talrolor.rooritm.features.archive.fragment.artist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import ir.talrolor.rooritm.data.repository.ArtistsRepo
import kotlinx.coroutines.flow.Flow

class ArtistViewModel(private val mArtistsRepo: ArtistsRepo) : BaseViewModel() {

    /**
     * No mapping happens here; the fragment reads status, data and error fields from each emitted
     * result.
     */
    fun getArtistTab(): Flow<CustomResult<BaseApiModel<ArchiveArtistTabModel, *>>> =
        mArtistsRepo.getArtistTab()
}
