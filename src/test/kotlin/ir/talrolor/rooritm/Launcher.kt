package ir.talrolor.rooritm

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start on this machine: `mvn -B -q test -Dtest=Launcher` (README). Starts the server stand-in, launches
 * the manifest's launcher activity in Robolectric, follows it to the first screen that waits for the user and prints
 * that screen. Kept out of the test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        AppRunner.server()
        var activity = AppRunner.launch()
        println("Launched ${activity.javaClass.simpleName}")
        // Follows exactly one activity start. The screen the launcher activity opens is taken as
        // the one waiting for the user.
        activity = AppRunner.next(activity)
        println("First screen: ${activity.javaClass.simpleName}")
        // Only visible, non-blank texts are printed, in view-tree order.
        AppRunner.screenTexts(activity).forEach { println("  $it") }
    }
}
