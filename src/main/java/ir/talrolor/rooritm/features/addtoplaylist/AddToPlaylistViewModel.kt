/*
 * Exposes playlist operations to the add-to-playlist screen by returning the PlaylistRepo flows
 * unchanged, with no state or transformation of its own.
 */
package ir.talrolor.rooritm.features.addtoplaylist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistDataRequestModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import kotlinx.coroutines.flow.Flow

class AddToPlaylistViewModel(
    private val mPlaylistRepo: PlaylistRepo,
) : BaseViewModel() {


    /**
     * The element type matches what AddToPlaylistFragmentFetchDataClosure1x1 collects.
     */
    fun getMyPlaylists(): Flow<CustomResult<BaseApiModel<List<PlaylistModel>, Any>>> {
        return mPlaylistRepo.getMyPlaylists()
    }

    /**
     * Unlike getMyPlaylists, the create and add-track calls carry ArrayList payloads, so their
     * results need collectors of their own type.
     */
    fun createPlaylist(body: PlaylistDataRequestModel): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> {
        return mPlaylistRepo.createPlaylist(body)
    }

    fun addTrackToPlaylist(body: PlaylistTrackDataRequestModel): Flow<CustomResult<BaseApiModel<ArrayList<PlaylistModel>, Any>>> {
        return mPlaylistRepo.addTrackToPlaylist(body)
    }

}
