/*
 * Holds state for the playlist details screen and forwards playlist and track actions to the two
 * repositories. Details are loaded as a flow that also stores the payload in playListData, while
 * the other methods return the repository calls' results unchanged.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class PlaylistDetailsViewModel(
    private val mPlaylistRepo: PlaylistRepo,
    private val mGeneralRepo: GeneralRepo
) : BaseViewModel() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var playlistType: PlaylistType
    /**
     * Stays null until a successful load; a success whose data is null also sets it back to null.
     */
    var playListData: PlaylistDetailsModel? = null

    suspend fun getPlaylistDetails(playlistId: Int) = flow {
        // Cache the loaded playlist details on success before passing the result on
        val repoFlow = mPlaylistRepo.getPlaylistsDetails(playlistId).map {
            if (it.status == CustomResult.Status.SUCCESS) {
                playListData = it.data?.data
            }
            // Every result, including loading and error ones, is still passed downstream.
            it
        }
        emitAll(repoFlow)
    }

    fun removeTrackFromPlaylist(body: PlaylistTrackDataRequestModel) =
        mPlaylistRepo.removeTrackFromPlaylist(body)

    fun likePlaylist(
        playlistId: Int
    ) =
        mPlaylistRepo.likePlaylist(playlistId)

    fun disLikePlaylist(
        playlistId: Int
    ) =
        mPlaylistRepo.disLikePlaylist(playlistId)

    fun likeMusic(trackId: Int) = mGeneralRepo.like(trackId)
    fun disLikeMusic(trackId: Int) = mGeneralRepo.dislike(trackId)
}
