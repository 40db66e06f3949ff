/*
 * Callback contract for a player service: it receives seek-bar progress, play and buffering state,
 * track changes, recovery state and end-of-service events. It also supplies an optional PlayerView
 * on request.
 */
package ir.talrolor.rooritm.service.player

import com.google.android.exoplayer2.ui.PlayerView

import ir.talrolor.rooritm.data.model.GeneralTrackModel

interface PlayerServiceHandler {
    fun onSeekBarUpdate(progress: Int, currentPosition: Long, bufferedPosition: Int)
    fun onIsPlayingChanged(playWhenReady: Boolean)
    fun onIsBuffering(status: Boolean)
    fun onDestroyService()
    fun onTrackFinished()
    fun onTrackRepeated()
    fun onTracksChanged(mCurrPlayTrackModel: GeneralTrackModel?)
    fun unAvailableMusic()
    /**
     * May return null, so callers must handle a missing view.
     */
    fun playerView(): PlayerView?
    fun onRecovery(
        mCurrPlayTrackModel: GeneralTrackModel?,
        isRepeat: Boolean,
        isShuffle: Boolean,
        isPlaying: Boolean
    )

    fun cancelMusic()
}
