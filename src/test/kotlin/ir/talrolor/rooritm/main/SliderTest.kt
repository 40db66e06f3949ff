/*
 * Taps each of the five Home slider pages and checks what it opens. Slide 4 opens an outside page
 * through an ACTION_VIEW intent. Slide 1 opens the player for a track, and slides 0, 2 and 3 open
 * album, artist or playlist details carrying the expected id. Details screens are closed with back
 * before the next slide, so every tap starts from Home. tapSlide pages the slider and clicks
 * through the pager's inner RecyclerView.
 */
package ir.talrolor.rooritm.main

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.shown
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.player.PlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SliderTest : AppTest() {
    @Test
    fun sliderItemsOpenBrowserPlayerOrDetails() {
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        AppRunner.waitFor { main.findViewById<ViewPager2>(R.id.vpSlider).adapter?.itemCount == 5 }

        tapSlide(main, 4)
        val browser = shadowOf(main).nextStartedActivity
        // Action and address are compared as one pair in a single assertion.
        assertEquals(Intent.ACTION_VIEW to "https://example.com/blog", browser.action to browser.dataString)

        // The player service is bound before slide 1 is tapped. The player screen is then found by
        // its tag and must be visible and show the track title.
        AppRunner.bindPlayer()
        tapSlide(main, 1)
        AppRunner.waitFor {
            val player = main.supportFragmentManager.findFragmentByTag("PlayScreenFragment")
            player is PlayerFragment && player.isVisible && "Sunrise" in AppRunner.screenTexts(main)
        }

        for ((slide, type) in listOf(0 to AlbumDetailsFragment::class.java, 2 to ArtistDetailsFragment::class.java,
                3 to PlaylistDetailsFragment::class.java)) {
            tapSlide(main, slide)
            AppRunner.waitFor { type.isInstance(shown(main)) }
            // The map gives the expected id argument for each slide: 2 for the album, 4 for the
            // artist and 2 for the playlist.
            assertEquals(mapOf(0 to 2, 2 to 4, 3 to 2)[slide],
                shown(main)!!.requireArguments().getInt("id"))
            main.onBackPressedDispatcher.onBackPressed()
            AppRunner.waitFor { shown(main) is HomeFragment }
        }
    }

    /** Swipes Home's slider to page [page] and taps its picture. */
    private fun tapSlide(main: FragmentActivity, page: Int) {
        val slider = main.findViewById<ViewPager2>(R.id.vpSlider)
        // setCurrentItem scrolls smoothly, so the page's holder is awaited before it is clicked.
        slider.currentItem = page
        // ViewPager2 holds its pages in a RecyclerView that is its first child.
        val pages = slider.getChildAt(0) as RecyclerView
        AppRunner.waitFor { pages.findViewHolderForAdapterPosition(page) != null }
        pages.findViewHolderForAdapterPosition(page)!!.itemView.findViewById<View>(R.id.ivSlider).performClick()
    }
}
