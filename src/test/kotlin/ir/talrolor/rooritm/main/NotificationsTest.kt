/*
 * Follows the notification drawer against the server. Three unread notifications are listed.
 * Opening the drawer from the bell and keeping the items on screen marks all of them read on the
 * server once the drawer closes. Clear-all then empties both the list and the server. serverReads
 * asks the server through AppRunner.api, so each check sees what the app sent, not what the list
 * shows.
 */
package ir.talrolor.rooritm.main

import android.os.SystemClock
import android.view.View
import androidx.core.view.GravityCompat
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.frames
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationsTest : AppTest() {
    @Test
    fun drawerListsMarksSeenOnCloseAndClearsAll() {
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        val titles = listOf("Welcome to Rooritm", "New concert", "Maintenance")
        assertEquals(listOf(false, false, false), serverReads())
        AppRunner.waitFor { main.rvNotifications.adapter?.itemCount == 3 }
        main.findViewById<View>(R.id.ivRing).performClick()
        AppRunner.waitFor { frames(main); main.dmHome.isDrawerOpen(GravityCompat.END) }
        AppRunner.waitFor { titles[0] in AppRunner.screenTexts(main) }
        // The first title stays on screen for more than 1500 ms of uptime before the list scrolls
        // to the last item.
        val seenAfter = SystemClock.uptimeMillis() + 1500
        AppRunner.waitFor { SystemClock.uptimeMillis() > seenAfter }
        main.rvNotifications.smoothScrollToPosition(2)
        AppRunner.waitFor { titles[2] in AppRunner.screenTexts(main) }
        main.ivCloseDrawer.performClick()
        AppRunner.waitFor { frames(main); !main.dmHome.isDrawerVisible(GravityCompat.END) }
        // The read flags are awaited only after the drawer has closed; all three must be true.
        AppRunner.waitFor { serverReads() == listOf(true, true, true) }

        main.findViewById<View>(R.id.ivRing).performClick()
        AppRunner.waitFor { frames(main); main.dmHome.isDrawerOpen(GravityCompat.END) }
        main.btnClearAll.performClick()
        AppRunner.waitFor { main.rvNotifications.adapter?.itemCount == 0 }
        // An empty list here means the server holds no notifications at all after clear-all.
        assertEquals(emptyList<Boolean>(), serverReads())
    }

    /** The is_read flags of the user's notifications as the server stand-in holds them. */
    private fun serverReads(): List<Boolean> {
        // Each element must carry a boolean is_read; the flags keep the server's order.
        return AppRunner.api("notifications").asJsonArray.map { it.asJsonObject["is_read"].asBoolean }
    }
}
