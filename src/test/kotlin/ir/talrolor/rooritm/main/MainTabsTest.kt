package ir.talrolor.rooritm.main

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.archive.ArchiveFragment
import ir.talrolor.rooritm.features.basket.BasketFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.library.LibraryFragment
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.search.SearchFragment
import ir.talrolor.rooritm.features.settings.SettingsFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainTabsTest : AppTest() {
    @Test
    fun tabsSwitchRootsAndBackPopsAPushedScreen() {
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        AppRunner.waitFor { shown(main) is HomeFragment }
        val tabs = main.bottomNavigationView
        assertEquals(listOf("Home", "Search", "Library", "Basket", "Settings"),
            (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        // each tab shows its root screen: Settings and Search set themselves up only when first shown
        for ((id, type, text) in listOf(Triple(R.id.search, SearchFragment::class.java, "Search"),
                Triple(R.id.library, LibraryFragment::class.java, "My likes"),
                Triple(R.id.basket, BasketFragment::class.java, "Your basket is empty"),
                Triple(R.id.settings, SettingsFragment::class.java, "Log out"),
                Triple(R.id.home, HomeFragment::class.java, "Sara Demo"))) {
            tabs.findViewById<View>(id).performClick()
            AppRunner.waitFor { type.isInstance(shown(main)) && text in AppRunner.screenTexts(main) }
        }
        tapCard(main, 3)
        AppRunner.waitFor { shown(main) is ArchiveFragment }
        assertFalse(tabs.isShowing)
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is HomeFragment }
        assertTrue(tabs.isShowing)
    }

    /** Scrolls Home's card list to card [position] and taps its button. */
    private fun tapCard(main: FragmentActivity, position: Int) {
        val cards = main.findViewById<RecyclerView>(R.id.rvHomeItem)
        cards.scrollToPosition(position)
        AppRunner.waitFor { cards.findViewHolderForAdapterPosition(position) != null }
        cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnAction).performClick()
    }

    /** The one tab fragment the user sees in the main container. */
    private fun shown(main: FragmentActivity): Fragment? =
        main.supportFragmentManager.fragments.singleOrNull { it.id == R.id.flCuntainerMain && it.isVisible }
}
