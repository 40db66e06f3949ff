/*
 * Drives the signed-in Home screen through its greeting, slider, four cards and bell, and checks
 * where each tap lands. Each step waits for the shown fragment or a view state before the next
 * tap. back returns to Home after each pushed screen, so every card tap starts from Home.
 */
package ir.talrolor.rooritm.main

import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.frames
import ir.talrolor.rooritm.AppRunner.shown
import ir.talrolor.rooritm.AppRunner.tapCard
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.archive.ArchiveFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.live.LiveActivity
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.radio.RadioFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    @Test
    fun homeGreetsShowsSliderCardsAndBell() {
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        AppRunner.waitFor { "Sara Demo" in AppRunner.screenTexts(main) }
        // The slider counts as loaded only once its adapter holds five pages.
        AppRunner.waitFor { main.findViewById<ViewPager2>(R.id.vpSlider).adapter?.itemCount == 5 }
        val badge = main.findViewById<View>(R.id.vNotificationBadge)
        assertTrue(badge.isShown)

        tapCard(main, 0)
        AppRunner.waitFor { shown(main) is RadioFragment }
        back(main)
        // Card 1 starts LiveActivity, which Robolectric only records as a started intent. Home
        // stays in front, so no back press is needed before card 2.
        tapCard(main, 1)
        assertEquals(LiveActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapCard(main, 2)
        // Card 2 opens the archive pager on page 4, while card 3 opens the same pager on page 0.
        AppRunner.waitFor { shown(main) is ArchiveFragment && main.findViewById<ViewPager>(R.id.vpArchives)?.currentItem == 4 }
        back(main)
        tapCard(main, 3)
        // Waiting for the adapter first means the page-0 check reads a filled pager, not an empty
        // one whose current item is 0 anyway.
        AppRunner.waitFor { shown(main) is ArchiveFragment && main.findViewById<ViewPager>(R.id.vpArchives)?.adapter != null }
        assertEquals(0, main.findViewById<ViewPager>(R.id.vpArchives).currentItem)
        back(main)

        main.findViewById<View>(R.id.ivRing).performClick()
        // Opening the end drawer from the bell must also hide the badge; frames(main) is called on
        // every poll before both are checked.
        AppRunner.waitFor { frames(main); main.dmHome.isDrawerOpen(GravityCompat.END) && !badge.isShown }
    }

    /**
     * Sends back through the dispatcher and waits until Home is the shown fragment again, so the
     * next card tap starts from Home.
     */
    private fun back(main: FragmentActivity) {
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is HomeFragment }
    }
}
