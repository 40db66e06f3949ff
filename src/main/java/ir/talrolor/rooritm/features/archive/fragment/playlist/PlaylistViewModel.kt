/*
 * Passes the playlist tab request straight through to PlaylistRepo and returns its flow unchanged,
 * so loading, success and error states come from the repository.
 */
package ir.talrolor.rooritm.features.archive.fragment.playlist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import ir.talrolor.rooritm.data.repository.PlaylistRepo
import kotlinx.coroutines.flow.Flow

class PlaylistViewModel(private val mPlaylistRepo: PlaylistRepo) : BaseViewModel() {
    fun getPlaylistsTab(): Flow<CustomResult<BaseApiModel<PlaylistTabModel, *>>> =
        mPlaylistRepo.getPlaylistsTab()
}
