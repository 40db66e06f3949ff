/*
 * Exposes paged playlist lookup to the archive screen by passing the optional title filter and
 * page number to the playlist repository.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.playlist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.repository.PlaylistRepo

import kotlinx.coroutines.flow.Flow

class PlaylistFullArchiveViewModel(private val mPlaylistRepo: PlaylistRepo) : BaseViewModel() {
    /**
     * Holds no state: each call returns the repository's Flow, and the caller collects the status
     * and page metadata.
     */
    fun getPlaylists(
        title: String?,
        page: Int,
    ): Flow<CustomResult<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>> =
        mPlaylistRepo.getPlaylists(title, page)
}
