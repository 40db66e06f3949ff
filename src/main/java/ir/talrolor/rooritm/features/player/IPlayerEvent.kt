package ir.talrolor.rooritm.features.player

import ir.talrolor.rooritm.data.model.GeneralTrackModel

/** What the player reports to the screens: the track now playing (null when paused) and its closing by the service. */
interface IPlayerEvent {
    fun onPlay(model: GeneralTrackModel?)
    fun onPlayerClosedByService()
}
