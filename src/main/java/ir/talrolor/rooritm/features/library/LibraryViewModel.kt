/*
 * Passes the music repository's recently played tracks through as a Flow of track lists,
 * unchanged.
 */
package ir.talrolor.rooritm.features.library

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.MusicRepo

import kotlinx.coroutines.flow.Flow

class LibraryViewModel(private val mMusicRepo: MusicRepo) : BaseViewModel() {

    fun getRecentPlayed(): Flow<ArrayList<GeneralTrackModel>> = mMusicRepo.getRecentPlayedMusic()
}
