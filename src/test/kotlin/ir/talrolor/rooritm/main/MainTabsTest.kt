/*
 * Checks the bottom navigation of the signed-in main screen: its five titles in order, and that
 * each tab swaps in its root fragment showing one text of its own content. It then checks that a
 * pushed screen hides the bar until back pops it. The tab loop ends on Home, so the card tap that
 * follows starts there.
 */
package ir.talrolor.rooritm.main

import android.view.View
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.shown
import ir.talrolor.rooritm.AppRunner.tapCard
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
        // Titles are read by menu index, so this assertion also fixes the order of the tabs.
        assertEquals(listOf("Home", "Search", "Library", "Basket", "Settings"),
            (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        // each tab shows its root screen: Settings and Search set themselves up only when first shown
        for ((id, type, text) in listOf(Triple(R.id.search, SearchFragment::class.java, "Search"),
                Triple(R.id.library, LibraryFragment::class.java, "My likes"),
                Triple(R.id.basket, BasketFragment::class.java, "Your basket is empty"),
                Triple(R.id.settings, SettingsFragment::class.java, "Log out"),
                Triple(R.id.home, HomeFragment::class.java, "Sara Demo"))) {
            tabs.findViewById<View>(id).performClick()
            // Both the fragment type and a text are awaited, because the type can match before the
            // root screen has filled in its content.
            AppRunner.waitFor { type.isInstance(shown(main)) && text in AppRunner.screenTexts(main) }
        }
        // Card 3 pushes the archive over Home. The bar is hidden while the archive shows, and back
        // brings both Home and the bar back.
        tapCard(main, 3)
        AppRunner.waitFor { shown(main) is ArchiveFragment }
        assertFalse(tabs.isShowing)
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is HomeFragment }
        assertTrue(tabs.isShowing)
    }
}
