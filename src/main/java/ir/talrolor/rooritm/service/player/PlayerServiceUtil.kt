/*
 * Connects a PlayerTimer to a PlayerServiceHandler listener for seek-bar updates. Call initTimer
 * before setTimerStatus, because the timer calls are null-safe and do nothing until a timer
 * exists.
 */
package ir.talrolor.rooritm.service.player

class PlayerServiceUtil {
    private var mListener: PlayerServiceHandler? = null
    private var mPlayerTimer: PlayerTimer? = null

    fun setListener(listener: PlayerServiceHandler?) {
        this.mListener = listener
    }

    /**
     * Time calculate function. Use for set video seekBar position.
     */
    fun initTimer(onUpdate: () -> Unit) {
        // Resets the listener's seek bar to zero before the new timer starts ticking.
        mListener?.onSeekBarUpdate(0, 0L, 0)
        mPlayerTimer = PlayerTimer()
        mPlayerTimer?.setCallback { onUpdate() }
    }

    fun setTimerStatus(isPlaying: Boolean) {
        if (isPlaying)
            mPlayerTimer?.start()
        else
            mPlayerTimer?.stop()
    }

    fun destroy() {
        // Stops the timer before dropping it, so a running timer is not left without a reference.
        setTimerStatus(false)
        mPlayerTimer = null
    }
}
