/*
 * Exercises the search and library screens inside MainActivity after a sign-in. openTab launches
 * the app, waits for the home fragment and switches bottom-navigation tabs, and AppRunner.shown
 * reports the fragment on screen. Data is prepared either through the Koin-provided repositories
 * or through AppRunner.api calls, and results are read back from screen texts or from the same
 * API. Playback is replaced: record swaps a fragment's mPlayerHelper for Player, which delegates
 * every other call to the original helper and only logs the track each play request would start.
 */
package ir.talrolor.rooritm.library

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.shown
import ir.talrolor.rooritm.AppRunner.texts
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.DownloadRepo
import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.data.repository.SearchRepo
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.features.home.HomeFragment
import ir.talrolor.rooritm.features.library.LibraryFragment
import ir.talrolor.rooritm.features.library.downloads.DownloadsFragment
import ir.talrolor.rooritm.features.library.mylikes.MyLikesFragment
import ir.talrolor.rooritm.features.library.playlist.PlaylistFragment
import ir.talrolor.rooritm.features.main.IPlayerHelper
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.search.SearchFragment
import ir.talrolor.rooritm.global.adapter.MusicItemAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class SearchLibraryTest : AppTest() {
    @Test
    fun searchSuggestsShowsSectionsOpensPagesPlaysAndKeepsTheQuery() {
        AppRunner.signIn()
        val main = openTab(R.id.search)
        val search = shown(main) as SearchFragment
        // Player is installed before any result is tapped, so played collects only the taps made
        // in this test.
        val player = record(search)
        val box = search.requireView().findViewById<EditText>(R.id.etSearch)
        box.requestFocus()
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // an empty query searches nothing
        box.setText("r")
        // The single letter must be enough for the autocomplete list to offer Sunrise before the
        // query is submitted.
        AppRunner.waitFor { "Sunrise" in texts(search.requireView().findViewById(R.id.rvAutoComplete)) }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.waitFor { "Genre" in AppRunner.screenTexts(main) }
        // Each section header and one item from that section must appear together in the results.
        assertTrue(AppRunner.screenTexts(main).containsAll(listOf("Artists", "Arash Sky", "Albums", "Morning Light",
            "Playlists", "Calm Mornings", "Musics", "Sunrise", "Concerts", "Arash Sky Live in Tehran", "Traditional")))
        click(main, "Sunrise")
        // single() fails if the tap produced no play request or more than one.
        assertEquals("Sunrise", player.played.single()?.title)
        // Each result type opens its own details fragment. Back must return to SearchFragment
        // before the next title is tapped, because click searches the whole window.
        for ((title, page) in listOf("Arash Sky" to ArtistDetailsFragment::class.java, "Morning Light" to
                AlbumDetailsFragment::class.java, "Calm Mornings" to PlaylistDetailsFragment::class.java,
                "Arash Sky Live in Tehran" to ConcertDetailsFragment::class.java)) {
            click(main, title)
            AppRunner.waitFor { page.isInstance(shown(main)) }
            main.onBackPressedDispatcher.onBackPressed()
            AppRunner.waitFor { shown(main) is SearchFragment }
        }
        search.requireView().findViewById<View>(R.id.ivSearch).performClick() // clears the box
        // After clearing, the query just used must be the first recent-search chip.
        AppRunner.waitFor { texts(search.requireView().findViewById(R.id.rvRecentSearch)).firstOrNull() == "r" }
    }

    @Test
    fun recentSearchChipsAreTheLastTenAndSearchOnTap() {
        AppRunner.signIn()
        val repo = GlobalContext.get().get<SearchRepo>()
        // Eleven queries are stored directly through the repository before the search tab is
        // opened.
        runBlocking { (1..11).forEach { repo.addFilterSearch("q$it") } }
        val main = openTab(R.id.search)
        val chips = (shown(main) as SearchFragment).requireView().findViewById<View>(R.id.rvRecentSearch)
        // The chips must be the newest ten, newest first: q11 down to q2, with q1, the oldest,
        // dropped.
        AppRunner.waitFor { texts(chips) == (11 downTo 2).map { "q$it" } }
        click(main, "q11") // a chip searches its text, with the box never touched
        // The tapped chip's text must appear in the result query header, and the result sections
        // must load.
        AppRunner.waitFor { "q11" in texts(main.findViewById(R.id.tvResultSearchQuery)) && "Genre" in AppRunner.screenTexts(main) }
    }

    @Test
    fun libraryShowsRecentlyPlayedAndPlaysIt() {
        AppRunner.signIn()
        // track(4) fetches the track through the API, and it is added to recently played before
        // the library loads.
        runBlocking { GlobalContext.get().get<MusicRepo>().addMusicToRecentPlayed(track(4)) }
        val main = openTab(R.id.library)
        val player = record(shown(main) as LibraryFragment)
        AppRunner.waitFor { "Neon Rain" in AppRunner.screenTexts(main) }
        click(main, "Neon Rain")
        assertEquals(4, player.played.single()?.id)
    }

    @Test
    fun followedArtistsShowTheEmptyViewThenTheFollowedOne() {
        AppRunner.signIn()
        val main = openTab(R.id.library)
        click(main, "Followed artists")
        AppRunner.waitFor { "You haven't followed any artist yet" in AppRunner.screenTexts(main) }
        click(main, "Back")
        AppRunner.waitFor { shown(main) is LibraryFragment }
        // The follow is made through the API after returning to the library, so reopening the list
        // must fetch it again.
        AppRunner.api("artists/follow", """{"post_id":102}""")
        click(main, "Followed artists")
        AppRunner.waitFor { "Mina Rahimi" in AppRunner.screenTexts(main) }
        click(main, "Mina Rahimi")
        AppRunner.waitFor { shown(main) is ArtistDetailsFragment }
    }

    @Test
    fun myLikesListTracksAndAlbumsAndUnlikeRemovesTheLike() {
        AppRunner.signIn()
        // Both likes are created through the API before My likes is opened.
        AppRunner.api("like", """{"post_id":301}""")
        AppRunner.api("like", """{"post_id":201}""")
        val main = openTab(R.id.library)
        click(main, "My likes")
        AppRunner.waitFor { "Sunrise" in AppRunner.screenTexts(main) }
        click(main, "Albums")
        AppRunner.waitFor { "Morning Light" in AppRunner.screenTexts(main) }
        click(main, "Musics")
        // Unliking from the row is checked twice: the API's liked-track list becomes empty, and
        // the adapter keeps its one row with isLiked flipped to false.
        row(main, "Sunrise").findViewById<View>(R.id.ivLike).performClick()
        AppRunner.waitFor { AppRunner.api("likes?type=track").asJsonArray.size() == 0 }
        val likes = shown(main) as MyLikesFragment
        val tracks = likes.requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as MusicItemAdapter
        AppRunner.waitFor { tracks.getDataList().single()?.isLiked == false }
    }

    @Test
    fun myPlaylistsOpenAsOwnAndRefreshWhenATrackIsRemoved() {
        AppRunner.signIn()
        // The create call answers with an array whose first element carries the new playlist's id.
        val id = AppRunner.api("playlists/create", """{"title":"Road Mix"}""").asJsonArray[0].asJsonObject["id"].asInt
        for (track in listOf(1, 4)) AppRunner.api("playlists/library/tracks/add", """{"playlist_id":$id,"track_id":$track}""")
        val main = openTab(R.id.library)
        click(main, "My playlists")
        AppRunner.waitFor { "Road Mix" in AppRunner.screenTexts(main) }
        // The count column must show both added tracks.
        assertEquals("2", row(main, "Road Mix").findViewById<TextView>(R.id.tvCount).text.toString())
        click(main, "Road Mix")
        AppRunner.waitFor { "Sunrise" in AppRunner.screenTexts(main) }
        val details = shown(main) as PlaylistDetailsFragment
        // Opened from My playlists, the details view model must treat the list as the user's own.
        assertEquals(PlaylistType.MY_PLAY_LIST, details.mViewModel.playlistType)
        row(main, "Sunrise").findViewById<View>(R.id.ivRemove).performClick()
        // The confirmation dialog lives in the details fragment's child fragment manager, not the
        // activity's.
        AppRunner.waitFor { details.childFragmentManager.findFragmentByTag("ALERT_DIALOG") != null }
        (details.childFragmentManager.findFragmentByTag("ALERT_DIALOG") as DialogFragment)
            .dialog!!.findViewById<View>(R.id.btnConfirm).performClick()
        // The server's tracks_count dropping from 2 to 1 confirms that the removal reached it.
        AppRunner.waitFor { AppRunner.api("playlists/library").asJsonArray[0].asJsonObject["tracks_count"].asInt == 1 }
        AppRunner.waitFor { "Sunrise" !in texts(details.requireView()) } // the app has the answer too
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is PlaylistFragment }
        // On return, the playlist list must refresh its count to 1 rather than keep showing 2.
        AppRunner.waitFor { row(main, "Road Mix").findViewById<TextView>(R.id.tvCount).text.toString() == "1" }
    }

    @Test
    fun likedConcertsListAndOpenOne() {
        AppRunner.signIn()
        // The concert like is created through the API before the Concerts tab is opened.
        AppRunner.api("like", """{"post_id":502}""")
        val main = openTab(R.id.library)
        click(main, "Concerts")
        AppRunner.waitFor { "Mina Rahimi Jazz Night" in AppRunner.screenTexts(main) }
        click(main, "Mina Rahimi Jazz Night")
        AppRunner.waitFor { shown(main) is ConcertDetailsFragment }
    }

    @Test
    fun downloadsListPlaysFromTheRowAndRemovesIt() {
        AppRunner.signIn()
        val repo = GlobalContext.get().get<DownloadRepo>()
        runBlocking { repo.insertDownload(track(1)) }
        val main = openTab(R.id.library)
        click(main, "Downloads")
        AppRunner.waitFor { "Sunrise" in AppRunner.screenTexts(main) }
        // The helper is swapped once the list has loaded, so the row tap below is recorded.
        val player = record(shown(main) as DownloadsFragment)
        click(main, "Sunrise")
        assertEquals(1, player.played.single()?.id)
        row(main, "Sunrise").findViewById<View>(R.id.ivRemove).performClick()
        AppRunner.waitFor { "You haven't downloaded anything yet" in AppRunner.screenTexts(main) }
        // getAll's first emission being empty confirms that the stored download was deleted, not
        // only the row.
        assertTrue(runBlocking { repo.getAll().first() }.isEmpty())
    }

    /** Records the tracks a screen hands to the player instead of playing them (playing is the player's job). */
    private class Player(helper: IPlayerHelper) : IPlayerHelper by helper {
        /**
         * Nulls are kept, so a play request without a track still counts and appears as null in
         * single().
         */
        val played = mutableListOf<GeneralTrackModel?>()
        override fun showPlayerView(model: GeneralTrackModel?) {
            played += model
        }

        override fun showPlayerViewAsList(dataList: List<GeneralTrackModel>?, posToPlay: Int?) {
            // For a list, the entry at posToPlay is logged, with the index defaulting to 0. A null
            // list or an out-of-range position logs null.
            played += dataList?.getOrNull(posToPlay ?: 0)
        }
    }

    /**
     * The fragment's current helper must already be set, or !! throws. Player wraps that helper
     * and replaces it, so other player calls still reach the original.
     */
    private fun record(fragment: BaseFragment) = Player(fragment.mPlayerHelper!!).also { fragment.mPlayerHelper = it }

    /** Signs-in user's main screen with the bottom navigation's [tab] picked. */
    private fun openTab(tab: Int): MainActivity {
        // The cast needs a signed-in user whose splash leads straight to MainActivity.
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        AppRunner.waitFor { shown(main) is HomeFragment }
        val home = shown(main)
        main.findViewById<View>(tab).performClick()
        // Waiting for a non-null fragment that is not the same instance as home shows that the tab
        // switch has finished.
        AppRunner.waitFor { shown(main).let { it != null && it !== home } }
        return main
    }

    /** Track [id] as the server hands it to the app. */
    private fun track(id: Int): GeneralTrackModel = Gson().fromJson(AppRunner.api("tracks/$id/view"), GeneralTrackModel::class.java)

    /** Taps the visible view showing [text] (or its nearest clickable parent). */
    private fun click(main: MainActivity, text: String) = AppRunner.tap(main.window.decorView, text)

    /** The list row showing [text]. */
    private fun row(main: MainActivity, text: String) = AppRunner.row(main.window.decorView, text)
}
