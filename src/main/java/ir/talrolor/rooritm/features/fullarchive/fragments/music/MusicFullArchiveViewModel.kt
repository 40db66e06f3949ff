/*
 * Serves paged music results filtered by title, either all music or one artist's, depending on an
 * artist id read from an optional Bundle. Call setBundle before getMusics, or all music is listed.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.music

import android.os.Bundle

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.repository.MusicRepo

import kotlinx.coroutines.flow.Flow

class MusicFullArchiveViewModel(private val mMusicRepo: MusicRepo) : BaseViewModel() {
    /**
     * -1 marks that no artist was given.
     */
    private var mArtistId: Int = -1

    fun setBundle(bundle: Bundle?) {
        bundle?.let {
            // A non-null bundle without "id" yields 0 here, which still selects the artist branch
            // in getMusics.
            mArtistId = bundle.getInt("id")
        }
    }

    fun getMusics(
        title: String?,
        page: Int
    ): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
        return if (mArtistId == -1) {
            mMusicRepo.getMusics(title, page)
        } else {
            mMusicRepo.getMusicsOfArtist(mArtistId, title, page)
        }
    }
}
