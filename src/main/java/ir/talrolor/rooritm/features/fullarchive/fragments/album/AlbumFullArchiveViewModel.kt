/*
 * Fetches pages of albums from AlbumsRepo as a Flow. It uses the artist-albums call when setBundle
 * has stored an artist id, and the general list otherwise. setBundle must run before getAlbums for
 * the artist branch to apply, and sortBy and displayBases filter only the general list.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.album

import android.os.Bundle

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.repository.AlbumsRepo

import kotlinx.coroutines.flow.Flow

class AlbumFullArchiveViewModel(private val mAlbumsRepo: AlbumsRepo) : BaseViewModel() {
    var displayBases: ArrayList<String> = ArrayList()
    var sortBy: SortByType? = null
    /**
     * -1 marks that no artist is set, and a null bundle leaves it unchanged.
     */
    private var mArtistId: Int = -1

    fun setBundle(bundle: Bundle?) {
        bundle?.apply {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "id" still selects
            // the artist branch.
            mArtistId = getInt("id")
        }
    }

    fun getAlbums(
        title: String?,
        page: Int
    ): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
        if (mArtistId == -1)
            return mAlbumsRepo.getAlbums(
                title,
                page,
                sortBy,
                if (displayBases.isEmpty()) null else displayBases
            )
        else
            return mAlbumsRepo.getAlbumOfArtist(
                mArtistId,
                title,
                page
            )
    }

}
