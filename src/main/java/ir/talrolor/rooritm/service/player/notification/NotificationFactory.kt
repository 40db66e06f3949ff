/*
 * Picks the notification implementation by API level: NotificationOld below Android 10 (Q), and
 * NotificationAbove10 from Q onward.
 */
package ir.talrolor.rooritm.service.player.notification

import android.os.Build

import ir.talrolor.rooritm.service.player.PlayerService

class NotificationFactory(private val musicService: PlayerService) {

    /**
     * Each call builds a new instance bound to the same service.
     */
    fun newProperInstance(): INotificationPlayer {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            NotificationOld(musicService)
        else
            NotificationAbove10(musicService)
    }
}
