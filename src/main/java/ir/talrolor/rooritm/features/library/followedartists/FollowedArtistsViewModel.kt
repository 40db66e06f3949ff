/*
 * Passes the repository's followed-artists flow straight through to the fragment that collects it,
 * adding no state or transformation of its own.
 */
package ir.talrolor.rooritm.features.library.followedartists

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.repository.ArtistsRepo
import kotlinx.coroutines.flow.Flow

class FollowedArtistsViewModel(private val mArtistsRepo: ArtistsRepo) : BaseViewModel() {

    fun getArtistsFollowed(): Flow<CustomResult<BaseApiModel<List<ArtistModel>, Any>>> =
        mArtistsRepo.getArtistsFollowed()

}
