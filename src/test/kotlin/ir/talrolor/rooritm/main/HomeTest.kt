package ir.talrolor.rooritm.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import ir.talrolor.rooritm.AppRunner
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
        AppRunner.waitFor { main.findViewById<ViewPager2>(R.id.vpSlider).adapter?.itemCount == 5 }
        val badge = main.findViewById<View>(R.id.vNotificationBadge)
        assertTrue(badge.isShown)

        tapCard(main, 0)
        AppRunner.waitFor { shown(main) is RadioFragment }
        back(main)
        tapCard(main, 1)
        assertEquals(LiveActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapCard(main, 2)
        AppRunner.waitFor { shown(main) is ArchiveFragment && main.findViewById<ViewPager>(R.id.vpArchives)?.currentItem == 4 }
        back(main)
        tapCard(main, 3)
        AppRunner.waitFor { shown(main) is ArchiveFragment && main.findViewById<ViewPager>(R.id.vpArchives)?.adapter != null }
        assertEquals(0, main.findViewById<ViewPager>(R.id.vpArchives).currentItem)
        back(main)

        main.findViewById<View>(R.id.ivRing).performClick()
        AppRunner.waitFor { drawFrame(main); main.dmHome.isDrawerOpen(GravityCompat.END) && !badge.isShown }
    }

    /** Draws the screen once, as the display would (the drawer's slide advances while it is drawn). */
    private fun drawFrame(main: FragmentActivity) {
        val screen = main.window.decorView
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
    }

    private fun back(main: FragmentActivity) {
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is HomeFragment }
    }

    /** Scrolls Home's card list to card [position] and taps its button. */
    private fun tapCard(main: FragmentActivity, position: Int) {
        val cards = main.findViewById<RecyclerView>(R.id.rvHomeItem)
        cards.scrollToPosition(position)
        AppRunner.waitFor { cards.findViewHolderForAdapterPosition(position) != null }
        cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnAction).performClick()
    }

    private fun shown(main: FragmentActivity): Fragment? =
        main.supportFragmentManager.fragments.singleOrNull { it.id == R.id.flCuntainerMain && it.isVisible }
}
