package ir.talrolor.rooritm.library

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.enums.PlaylistType
import ir.talrolor.rooritm.data.local.preferences.UserPref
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
import ir.talrolor.rooritm.stub.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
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
        val player = record(search)
        val box = search.requireView().findViewById<EditText>(R.id.etSearch)
        box.requestFocus()
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // an empty query searches nothing
        box.setText("r")
        AppRunner.waitFor { "Sunrise" in texts(search.requireView().findViewById(R.id.rvAutoComplete)) }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.waitFor { "Genre" in AppRunner.screenTexts(main) }
        assertTrue(AppRunner.screenTexts(main).containsAll(listOf("Artists", "Arash Sky", "Albums", "Morning Light",
            "Playlists", "Calm Mornings", "Musics", "Sunrise", "Concerts", "Arash Sky Live in Tehran", "Traditional")))
        click(main, "Sunrise")
        assertEquals("Sunrise", player.played.single()?.title)
        for ((title, page) in listOf("Arash Sky" to ArtistDetailsFragment::class.java, "Morning Light" to
                AlbumDetailsFragment::class.java, "Calm Mornings" to PlaylistDetailsFragment::class.java,
                "Arash Sky Live in Tehran" to ConcertDetailsFragment::class.java)) {
            click(main, title)
            AppRunner.waitFor { page.isInstance(shown(main)) }
            main.onBackPressedDispatcher.onBackPressed()
            AppRunner.waitFor { shown(main) is SearchFragment }
        }
        search.requireView().findViewById<View>(R.id.ivSearch).performClick() // clears the box
        AppRunner.waitFor { texts(search.requireView().findViewById(R.id.rvRecentSearch)).firstOrNull() == "r" }
    }

    @Test
    fun recentSearchChipsAreTheLastTenAndSearchOnTap() {
        AppRunner.signIn()
        val repo = GlobalContext.get().get<SearchRepo>()
        runBlocking { (1..11).forEach { repo.addFilterSearch("q$it") } }
        val main = openTab(R.id.search)
        val chips = (shown(main) as SearchFragment).requireView().findViewById<View>(R.id.rvRecentSearch)
        AppRunner.waitFor { texts(chips) == (11 downTo 2).map { "q$it" } }
        click(main, "q11") // a chip searches its text, with the box never touched
        AppRunner.waitFor { "q11" in texts(main.findViewById(R.id.tvResultSearchQuery)) && "Genre" in AppRunner.screenTexts(main) }
    }

    @Test
    fun libraryShowsRecentlyPlayedAndPlaysIt() {
        AppRunner.signIn()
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
        api("POST", "artists/follow", """{"post_id":102}""")
        click(main, "Followed artists")
        AppRunner.waitFor { "Mina Rahimi" in AppRunner.screenTexts(main) }
        click(main, "Mina Rahimi")
        AppRunner.waitFor { shown(main) is ArtistDetailsFragment }
    }

    @Test
    fun myLikesListTracksAndAlbumsAndUnlikeRemovesTheLike() {
        AppRunner.signIn()
        api("POST", "like", """{"post_id":301}""")
        api("POST", "like", """{"post_id":201}""")
        val main = openTab(R.id.library)
        click(main, "My likes")
        AppRunner.waitFor { "Sunrise" in AppRunner.screenTexts(main) }
        click(main, "Albums")
        AppRunner.waitFor { "Morning Light" in AppRunner.screenTexts(main) }
        click(main, "Musics")
        row(main, "Sunrise").findViewById<View>(R.id.ivLike).performClick()
        AppRunner.waitFor { api("GET", "likes?type=track").asJsonArray.size() == 0 }
        val likes = shown(main) as MyLikesFragment
        val tracks = likes.requireView().findViewById<RecyclerView>(R.id.rvMusics).adapter as MusicItemAdapter
        AppRunner.waitFor { tracks.getDataList().single()?.isLiked == false }
    }

    @Test
    fun myPlaylistsOpenAsOwnAndRefreshWhenATrackIsRemoved() {
        AppRunner.signIn()
        val id = api("POST", "playlists/create", """{"title":"Road Mix"}""").asJsonArray[0].asJsonObject["id"].asInt
        for (track in listOf(1, 4)) api("POST", "playlists/library/tracks/add", """{"playlist_id":$id,"track_id":$track}""")
        val main = openTab(R.id.library)
        click(main, "My playlists")
        AppRunner.waitFor { "Road Mix" in AppRunner.screenTexts(main) }
        assertEquals("2", row(main, "Road Mix").findViewById<TextView>(R.id.tvCount).text.toString())
        click(main, "Road Mix")
        AppRunner.waitFor { "Sunrise" in AppRunner.screenTexts(main) }
        val details = shown(main) as PlaylistDetailsFragment
        assertEquals(PlaylistType.MY_PLAY_LIST, details.mViewModel.playlistType)
        row(main, "Sunrise").findViewById<View>(R.id.ivRemove).performClick()
        AppRunner.waitFor { details.childFragmentManager.findFragmentByTag("ALERT_DIALOG") != null }
        (details.childFragmentManager.findFragmentByTag("ALERT_DIALOG") as DialogFragment)
            .dialog!!.findViewById<View>(R.id.btnConfirm).performClick()
        AppRunner.waitFor { api("GET", "playlists/library").asJsonArray[0].asJsonObject["tracks_count"].asInt == 1 }
        main.onBackPressedDispatcher.onBackPressed()
        AppRunner.waitFor { shown(main) is PlaylistFragment }
        AppRunner.waitFor { row(main, "Road Mix").findViewById<TextView>(R.id.tvCount).text.toString() == "1" }
    }

    @Test
    fun likedConcertsListAndOpenOne() {
        AppRunner.signIn()
        api("POST", "like", """{"post_id":502}""")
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
        val player = record(shown(main) as DownloadsFragment)
        click(main, "Sunrise")
        assertEquals(1, player.played.single()?.id)
        row(main, "Sunrise").findViewById<View>(R.id.ivRemove).performClick()
        AppRunner.waitFor { "You haven't downloaded anything yet" in AppRunner.screenTexts(main) }
        assertTrue(runBlocking { repo.getAll().first() }.isEmpty())
    }

    /** Records the tracks a screen hands to the player instead of playing them (playing is the player's job). */
    private class Player(helper: IPlayerHelper) : IPlayerHelper by helper {
        val played = mutableListOf<GeneralTrackModel?>()
        override fun showPlayerView(model: GeneralTrackModel?) {
            played += model
        }

        override fun showPlayerViewAsList(dataList: List<GeneralTrackModel>?, posToPlay: Int?) {
            played += dataList?.getOrNull(posToPlay ?: 0)
        }
    }

    private fun record(fragment: BaseFragment) = Player(fragment.mPlayerHelper!!).also { fragment.mPlayerHelper = it }

    /** Signs-in user's main screen with the bottom navigation's [tab] picked. */
    private fun openTab(tab: Int): MainActivity {
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        AppRunner.waitFor { shown(main) is HomeFragment }
        val home = shown(main)
        main.findViewById<View>(tab).performClick()
        AppRunner.waitFor { shown(main).let { it != null && it !== home } }
        return main
    }

    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.fragments.lastOrNull { it.id == R.id.flCuntainerMain && it.isVisible }

    private fun api(method: String, path: String, body: String? = null): JsonElement {
        val c = URL("http://localhost:${StubServer.DEFAULT_PORT}/api/v1/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer ${UserPref.token}")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["data"]
    }

    /** Track [id] as the server hands it to the app. */
    private fun track(id: Int): GeneralTrackModel = Gson().fromJson(api("GET", "tracks/$id/view"), GeneralTrackModel::class.java)

    private fun texts(root: View): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        if (root is TextView) return listOfNotNull(root.text.toString().takeIf { it.isNotBlank() })
        return if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()
    }

    private fun find(main: MainActivity, text: String): View {
        fun walk(view: View): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))?.let { return it }
            return null
        }
        return walk(main.window.decorView) ?: error("no \"$text\" on screen")
    }

    /** Taps the visible view showing [text] (or its nearest clickable parent). */
    private fun click(main: MainActivity, text: String) {
        var view = find(main, text)
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** The list row showing [text]. */
    private fun row(main: MainActivity, text: String): View {
        var view = find(main, text)
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }
}
