/*
 * Passes the search title and page number straight to the artists repository and returns its
 * result flow unchanged, so the loading, success and error states all come from the repository.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.artist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.repository.ArtistsRepo
import kotlinx.coroutines.flow.Flow

class ArtistFullArchiveViewModel(
        private val mArtistsRepo: ArtistsRepo
) : BaseViewModel() {

    fun getArtists(title: String?, page: Int): Flow<CustomResult<BaseApiModel<List<ArtistModel>, PageInoMetaModel>>> =
        mArtistsRepo.getArtists(title = title, page = page)

}
