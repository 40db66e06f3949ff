/*
 * Loads artist details from ArtistsRepo and re-emits every result. When a result succeeds, it also
 * caches the model in artistDetails, whose isFollowed flag the follow and unfollow collectors
 * later reset. Follow and unfollow pass straight through to the repository.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import ir.talrolor.rooritm.data.repository.ArtistsRepo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ArtistDetailsViewModel (
    private val mArtistsRepo: ArtistsRepo
) : BaseViewModel() {

    /**
     * Set only after a SUCCESS result with non-null data; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var artistDetails: ArtistDetailsModel

    fun getArtistDetails(id: Int): Flow<CustomResult<BaseApiModel<ArtistDetailsModel, *>>> = flow {
        // Loading and error results pass through unchanged; caching is the only side effect.
        mArtistsRepo.getArtistDetails(id)
            .map { result ->
                // keep the loaded details for later follow/unfollow updates
                if (result.status == CustomResult.Status.SUCCESS) {
                    result.data?.data?.let { data ->
                        artistDetails = data
                    }
                }
                result
            }
            .collect {
                emit(it)
            }
    }

    fun follow(id: Int) = mArtistsRepo.follow(id)
    fun unfollow(id: Int) = mArtistsRepo.unfollow(id)
}
