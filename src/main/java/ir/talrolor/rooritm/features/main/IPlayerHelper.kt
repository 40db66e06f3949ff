/*
 * A contract for a host that owns the shared player. It exposes the current track and a LiveData
 * flag, manages event listeners and bottom navigation visibility, shows, pauses or closes the
 * player view, and starts single tracks or lists.
 */
package ir.talrolor.rooritm.features.main

import androidx.lifecycle.MutableLiveData

import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.player.IPlayerEvent

interface IPlayerHelper {

    fun currentTrack(): GeneralTrackModel?
    fun observePlayer(): MutableLiveData<Boolean>
    fun reloadPlayerView()
    fun addPlayerEventListener(listener: IPlayerEvent)
    fun removePlayerEventListener(listener: IPlayerEvent)
    fun setBottomNavigationListener(listener: (visibility: Boolean) -> Unit)
    fun showPlayerView(model: GeneralTrackModel? = null)
    fun pausePlayer()
    fun closePlayer()
    fun showPlayerViewAsList(dataList: List<GeneralTrackModel>? = null, posToPlay: Int? = null)

}
