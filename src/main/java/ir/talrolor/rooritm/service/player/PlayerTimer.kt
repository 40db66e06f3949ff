/*
 * Runs a callback on the main thread once a second until stopped. start() posts a tick at once,
 * and each tick re-posts itself 1000 ms later.
 */
package ir.talrolor.rooritm.service.player

import android.os.Handler
import android.os.Looper

class PlayerTimer {
    private val mHandler = Handler(Looper.getMainLooper())
    private var mCallback: (() -> Unit)? = null

    private val mTick = object : Runnable {
        override fun run() {
            // With no callback set, the tick still re-posts and keeps the loop alive.
            mCallback?.invoke()
            mHandler.postDelayed(this, 1000L)
        }
    }

    fun setCallback(callback: () -> Unit) {
        mCallback = callback
    }

    fun start() {
        // Removing any pending tick first stops repeated start() calls from running two chains.
        mHandler.removeCallbacks(mTick)
        mHandler.post(mTick)
    }

    fun stop() {
        mHandler.removeCallbacks(mTick)
    }
}
