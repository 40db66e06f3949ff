/*
 * Builds a Pusher client from Setting's key, host and port on construction, subscribes to the
 * radio channel and connects at once. Each event's JSON is parsed into RadioModel and given to
 * onData until disconnect is called.
 */
package ir.talrolor.rooritm.data.socket

import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.model.RadioModel

/** Live updates of the radio's current item over the Pusher protocol. */
class PusherHelper(private val onData: (RadioModel) -> Unit) {

    /**
     * Setting values are read once here and TLS is off, so a later settings change needs a new
     * instance.
     */
    private val mPusher = Pusher(
        Setting.pusherKey,
        PusherOptions().setHost(Setting.pusherHost).setWsPort(Setting.pusherPort).setUseTLS(false)
    )

    /**
     * The handler is bound before connect() so that it is already in place when the first events
     * arrive.
     */
    init {
        mPusher.subscribe(CHANNEL).bind(EVENT) { event ->
            onData(Gson().fromJson(event.data, RadioModel::class.java))
        }
        mPusher.connect()
    }

    fun disconnect() = mPusher.disconnect()

    companion object {
        const val CHANNEL = "radio"
        const val EVENT = "current-changed"
    }
}
