package ir.talrolor.rooritm.archive

import android.media.AudioManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.StyledPlayerView
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.api
import ir.talrolor.rooritm.AppRunner.find
import ir.talrolor.rooritm.AppRunner.row
import ir.talrolor.rooritm.AppRunner.tap
import ir.talrolor.rooritm.AppRunner.texts
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.features.archive.ArchiveFragment
import ir.talrolor.rooritm.features.archive.fragment.album.AlbumsFragment
import ir.talrolor.rooritm.features.archive.fragment.artist.ArtistsFragment
import ir.talrolor.rooritm.features.archive.fragment.concert.ConcertsFragment
import ir.talrolor.rooritm.features.archive.fragment.music.MusicsFragment
import ir.talrolor.rooritm.features.archive.fragment.playlist.PlaylistFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsFragment
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.album.AlbumFullArchiveFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.artist.ArtistFullArchiveFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.concert.ConcertFullArchiveFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.music.MusicFullArchiveFragment
import ir.talrolor.rooritm.features.fullarchive.fragments.playlist.PlaylistFullArchiveFragment
import ir.talrolor.rooritm.features.library.LibraryFragment
import ir.talrolor.rooritm.features.main.IPlayerHelper
import ir.talrolor.rooritm.features.plan.myplan.MyPlanFragment
import ir.talrolor.rooritm.features.slider.FileSliderActivity
import ir.talrolor.rooritm.features.slider.FileSliderFragment
import ir.talrolor.rooritm.features.videoplayer.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 400dp by 1600dp screen lays out more list rows at once; find, texts and titles only see rows
 * that have views.
 */
@Config(qualifiers = "w400dp-h1600dp")
class ArchiveTest : AppTest() {
    /**
     * For each tab, its page lists the expected titles, its show-all button opens the full list
     * with those titles, and back returns to the tabs. Then Library's clArtist view must lead to
     * "Go to the archive" and end on the musics page.
     */
    @Test
    fun archiveTabsListTheirSectionsFromTheServer() {
        val main = openArchive()
        // Each Tab gives the tab title, the page fragment class, the titles expected, the show-all
        // button id and the full-list fragment class.
        for ((tab, page, titles, showAll, full) in listOf(
            Tab("Musics", MusicsFragment::class.java, listOf("Pulse", "Sunrise"), R.id.btnShowAllMusics, MusicFullArchiveFragment::class.java),
            Tab("Albums", AlbumsFragment::class.java, listOf("Desert Echo", "Morning Light"), R.id.btnShowAllAlbums, AlbumFullArchiveFragment::class.java),
            Tab("Playlists", PlaylistFragment::class.java, listOf("Late Night Drive", "Calm Mornings"), R.id.btnShowAllPlaylists, PlaylistFullArchiveFragment::class.java),
            Tab("Artists", ArtistsFragment::class.java, listOf("Leyla Noor", "Arash Sky"), R.id.btnShowAllBestArtists, ArtistFullArchiveFragment::class.java),
            Tab("Concerts", ConcertsFragment::class.java, listOf("Mina Rahimi Jazz Night", "Arash Sky Live in Tehran"), R.id.btnShowAllConcerts, ConcertFullArchiveFragment::class.java)
        )) {
            click(main.window.decorView, tab)
            // shown waits until a fragment of that class is visible with its user-visible hint
            // set; the texts are then read from that page alone.
            waitFor { texts(shown(main, page)).containsAll(titles) }
            shown(main, page).requireView().findViewById<View>(showAll).performClick()
            waitFor { texts(shown(main, full)).containsAll(titles) }
            // Back closes the full list, leaving the tabs on screen for the next tab's title to be
            // tapped.
            main.onBackPressed()
        }

        // R.id.library and clArtist are reached by id; the text "Go to the archive" is then
        // awaited and tapped.
        main.findViewById<View>(R.id.library).performClick()
        shown(main, LibraryFragment::class.java).requireView().findViewById<View>(R.id.clArtist).performClick()
        click(main.window.decorView, "Go to the archive")
        waitFor { "Sunrise" in texts(shown(main, MusicsFragment::class.java)) }
    }

    /**
     * Full lists: paging on scroll, search and the filter sheet, across musics, albums and
     * concerts.
     */
    @Test
    fun fullListsSearchPageAndFilter() {
        val main = openArchive()
        shown(main, MusicsFragment::class.java).requireView().findViewById<View>(R.id.btnShowAllMusics).performClick()
        val musics = shown(main, MusicFullArchiveFragment::class.java)
        val rv = musics.requireView().findViewById<RecyclerView>(R.id.rvMusics)
        // The first page must hold at least 10 rows before the scroll to the last row asks for
        // more.
        waitFor { rv.adapter!!.itemCount >= 10 }
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        // A total of exactly 11 means the second page added one row, and Sunrise must be among
        // those laid out.
        waitFor { rv.adapter!!.itemCount == 11 && "Sunrise" in texts(musics) }
        search(musics, "blue")
        // Searching "blue" must narrow the list to a single row.
        waitFor { titles(rv) == listOf("Blue Hour") }
        search(musics, "") // all again: its second page loads, though the last search had reached its end
        waitFor { rv.adapter!!.itemCount >= 10 }
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        waitFor { rv.adapter!!.itemCount == 11 }

        main.onBackPressed()
        click(main.window.decorView, "Albums")
        shown(main, AlbumsFragment::class.java).requireView().findViewById<View>(R.id.btnShowAllAlbums).performClick()
        val albums = shown(main, AlbumFullArchiveFragment::class.java).requireView()
        waitFor { "Morning Light" in texts(albums) }
        // Sorting by most visits must reorder all four albums; the second submit ticks cbShared
        // and must leave only Silk Strings.
        filter(albums, R.id.rbMostVisits)
        waitFor { titles(albums.findViewById(R.id.rvAlbums)) == listOf("Silk Strings", "Night Roads", "Desert Echo", "Morning Light") }
        filter(albums, R.id.cbShared)
        waitFor { titles(albums.findViewById(R.id.rvAlbums)) == listOf("Silk Strings") }

        main.onBackPressed()
        click(main.window.decorView, "Concerts")
        shown(main, ConcertsFragment::class.java).requireView().findViewById<View>(R.id.btnShowAllConcerts).performClick()
        val concerts = shown(main, ConcertFullArchiveFragment::class.java)
        // Three concerts show before any search.
        waitFor { titles(concerts.requireView().findViewById(R.id.rvConcerts)).size == 3 }
        search(concerts, "nowruz")
        waitFor { titles(concerts.requireView().findViewById(R.id.rvConcerts)) == listOf("Kian Tar Ensemble: Nowruz") }
        // The expected row does not match "nowruz", so the on-sale filter must go out with the
        // now-empty search field rather than the earlier query.
        concerts.requireView().findViewById<EditText>(R.id.etSearch).setText("")
        filter(concerts.requireView(), R.id.cbOnSale)
        waitFor { titles(concerts.requireView().findViewById(R.id.rvConcerts)) == listOf("Mina Rahimi Jazz Night") }
    }

    /** Ticks [boxes] of the filter sheet and submits (the sheet's MotionLayout doesn't animate in Robolectric). */
    private fun filter(screen: View, vararg boxes: Int) {
        // Boxes are clicked in the given order and a single submit follows; a box clicked twice
        // would be unticked again.
        for (box in boxes) screen.findViewById<View>(box).performClick()
        screen.findViewById<View>(R.id.btnSubmitFilter).performClick()
    }

    /**
     * Album details: header texts and price, play-all and row play through the recorded player
     * helper, and like and unlike of the album and of a track checked on the server.
     */
    @Test
    fun albumPageShowsPlaysAndLikes() {
        val main = openArchive()
        click(main.window.decorView, "Albums")
        click(shown(main, AlbumsFragment::class.java).requireView(), "Night Roads")
        val album = shown(main, AlbumDetailsFragment::class.java)
        // The price is expected in Persian digits with a Persian thousands separator and two
        // spaces before Toman.
        waitFor { texts(album).containsAll(listOf("Night Roads", "Mina Rahimi", "۱۵٬۰۰۰  Toman", "Blue Hour")) }
        // record needs the fragment's mPlayerHelper to be set already (it is dereferenced with
        // !!), and must come before the play taps for them to be captured.
        val player = record(album)
        album.requireView().findViewById<View>(R.id.btnPlayAlbumDetail).performClick()
        // Play-all hands the whole track list in order with position 0.
        assertEquals(listOf("Neon Rain", "Last Train", "Blue Hour") to 0, player.list!!.map { it.title } to player.pos)
        click(album.requireView(), "Blue Hour")
        // Tapping a row sets the position to that row's index; Blue Hour is third, so 2.
        assertEquals(2, player.pos)

        album.requireView().findViewById<View>(R.id.ivLike).performClick()
        row(album.requireView(), "Last Train").findViewById<View>(R.id.ivLike).performClick()
        // Each like icon toggles: the first taps add the album and the track to the server's
        // likes, and the second pair below removes them.
        waitFor { liked("album") == listOf("Night Roads") && liked("track") == listOf("Last Train") }
        album.requireView().findViewById<View>(R.id.ivLike).performClick()
        row(album.requireView(), "Last Train").findViewById<View>(R.id.ivLike).performClick()
        waitFor { liked("album").isEmpty() && liked("track").isEmpty() }
    }

    /**
     * A priced album's add-to-basket creates an order on the server; a premium album offers "Buy
     * subscription", which must open the plan screen.
     */
    @Test
    fun albumForSaleGoesToBasketAndPremiumAlbumOffersPlans() {
        val main = openArchive()
        click(main.window.decorView, "Albums")
        click(shown(main, AlbumsFragment::class.java).requireView(), "Desert Echo")
        var album = shown(main, AlbumDetailsFragment::class.java).requireView()
        waitFor { "۹٬۰۰۰  Toman" in texts(album) }
        album.findViewById<View>(R.id.btnAddToBasket).performClick()
        waitFor { album.findViewById<View>(R.id.clAddedToBasket).visibility == View.VISIBLE }
        assertEquals(listOf("Desert Echo"), api("orders").asJsonArray.map { it.asJsonObject["title"].asString })

        main.onBackPressed()
        click(shown(main, AlbumsFragment::class.java).requireView(), "Silk Strings")
        album = shown(main, AlbumDetailsFragment::class.java).requireView()
        waitFor { "Buy subscription" in texts(album) }
        click(album, "Buy subscription")
        // shown waits for MyPlanFragment, so the test fails by timeout if the plan screen never
        // appears.
        shown(main, MyPlanFragment::class.java)
    }

    /**
     * Artist details: the follow toggle on screen and in the server's followings, single-track
     * play, and the show-all lists for tracks and albums.
     */
    @Test
    fun artistPageFollowsPlaysAndListsAll() {
        val main = openArchive()
        click(main.window.decorView, "Artists")
        waitFor { "Mina Rahimi" in texts(shown(main, ArtistsFragment::class.java)) }
        click(shown(main, ArtistsFragment::class.java).requireView(), "Mina Rahimi")
        val artist = shown(main, ArtistDetailsFragment::class.java)
        waitFor { texts(artist).containsAll(listOf("Mina Rahimi", "Jazz", "Night Roads", "Blue Hour")) }
        click(artist.requireView(), "Follow")
        // Both the button text and the server's following count must change before going on.
        waitFor { "Following" in texts(artist) && api("artists/followings").asJsonArray.size() == 1 }
        click(artist.requireView(), "Following")
        // "Follow" in the list matches only a view whose whole text is Follow, so the earlier
        // "Following" does not satisfy it.
        waitFor { "Follow" in texts(artist) && api("artists/followings").asJsonArray.size() == 0 }
        val player = record(artist)
        click(artist.requireView(), "Neon Rain")
        // A single track tap goes through showPlayerView, which the Recorder keeps in one, not
        // through the list call.
        assertEquals("Neon Rain", player.one?.title)

        artist.requireView().findViewById<View>(R.id.btnShowAllTracks).performClick()
        val tracks = shown(main, MusicFullArchiveFragment::class.java)
        // The artist's full track list has three rows, and the album list below has only Night
        // Roads.
        waitFor { titles(tracks.requireView().findViewById(R.id.rvMusics)).size == 3 }
        main.onBackPressed()
        artist.requireView().findViewById<View>(R.id.btnShowAllAlbums).performClick()
        val albums = shown(main, AlbumFullArchiveFragment::class.java)
        waitFor { titles(albums.requireView().findViewById(R.id.rvAlbums)) == listOf("Night Roads") }
    }

    /**
     * Playlist details: play-all, like and unlike of the playlist and of a row, then removing a
     * track from a playlist the user owns through a confirm dialog.
     */
    @Test
    fun playlistPagePlaysLikesAndRemovesFromOwnPlaylist() {
        val main = openArchive()
        click(main.window.decorView, "Playlists")
        waitFor { "Late Night Drive" in texts(shown(main, PlaylistFragment::class.java)) }
        click(shown(main, PlaylistFragment::class.java).requireView(), "Late Night Drive")
        val playlist = shown(main, PlaylistDetailsFragment::class.java)
        waitFor { texts(playlist).containsAll(listOf("Late Night Drive", "4 music", "Pulse")) }
        val player = record(playlist)
        playlist.requireView().findViewById<View>(R.id.btnPlayAlbumDetail).performClick()
        assertEquals(listOf("Neon Rain", "Last Train", "Pulse", "Dune Walk"), player.list!!.map { it.title })
        playlist.requireView().findViewById<View>(R.id.ivLike).performClick()
        // settled also requires that the fragment's tree holds no loadingView before the second
        // tap on the same icon.
        waitFor { liked("playlist") == listOf("Late Night Drive") && settled(playlist) }
        playlist.requireView().findViewById<View>(R.id.ivLike).performClick()
        waitFor { liked("playlist").isEmpty() }
        row(playlist.requireView(), "Pulse").findViewById<View>(R.id.ivLike).performClick()
        waitFor { liked("track") == listOf("Pulse") }
        row(playlist.requireView(), "Pulse").findViewById<View>(R.id.ivLike).performClick()
        waitFor { liked("track").isEmpty() }

        // Creates "My Mix" through the API; the create call's data is an array whose first item
        // carries the new id. Tracks 1 and 4, shown later as Neon Rain and Sunrise, are then
        // added.
        val mine = api("playlists/create", """{"title":"My Mix"}""").asJsonArray[0].asJsonObject["id"].asInt
        for (track in listOf(1, 4)) api("playlists/library/tracks/add", """{"playlist_id":$mine,"track_id":$track}""")
        main.findViewById<View>(R.id.library).performClick()
        shown(main, LibraryFragment::class.java).requireView().findViewById<View>(R.id.clPlaylist).performClick()
        // The library's playlist section must list the playlist created through the API.
        waitFor { "My Mix" in AppRunner.screenTexts(main) }
        click(main.window.decorView, "My Mix")
        val own = shown(main, PlaylistDetailsFragment::class.java)
        waitFor { "Neon Rain" in texts(own) }
        row(own.requireView(), "Neon Rain").findViewById<View>(R.id.ivRemove).performClick()
        var confirm: View? = null
        // The confirmation is a child fragment tagged ALERT_DIALOG; its view is kept so that
        // Delete is tapped inside it.
        waitFor { own.childFragmentManager.findFragmentByTag("ALERT_DIALOG")?.view?.also { confirm = it } != null }
        click(confirm!!, "Delete")
        // The row and the count must both update: "1 music" after removing one of two tracks.
        waitFor { "Neon Rain" !in texts(own) && "1 music" in texts(own) }
        // The server's copy of the playlist must keep only Sunrise.
        assertEquals(listOf("Sunrise"), api("playlists/$mine/view").asJsonObject["tracks"].asJsonArray
            .map { it.asJsonObject["title"].asString })
    }

    /**
     * Concert details: the gallery opens a slider at the tapped item, the slider's video item
     * plays its stream, and Watch plays the concert video, after which the concert is among the
     * user's liked concerts.
     */
    @Test
    fun concertPageShowsGalleryAndPlaysItsVideo() {
        val main = openArchive("ورود به کنسرت ها") // Home's Concerts card opens the archive on its concerts tab
        click(shown(main, ConcertsFragment::class.java).requireView(), "Arash Sky Live in Tehran")
        val concert = shown(main, ConcertDetailsFragment::class.java).requireView()
        // The concert date is expected as yyyy-MM-dd HH:mm.
        waitFor { texts(concert).containsAll(listOf("2024-03-10 20:00", "Arash Sky", "Watch")) }

        val gallery = concert.findViewById<RecyclerView>(R.id.rvGallery)
        // childCount counts laid-out rows, so all three gallery items must be laid out.
        waitFor { gallery.childCount == 3 }
        gallery.getChildAt(2).findViewById<View>(R.id.ivCover).performClick()
        val slider = AppRunner.next(main) as FileSliderActivity
        waitFor { slider.supportFragmentManager.fragments.filterIsInstance<FileSliderFragment>().size == 3 }
        // The slider opens on the tapped item, the third one, index 2.
        assertEquals(2, slider.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // Exactly one slider page shows its play button; single fails if none or more do. Its
        // click starts the activity followed next.
        slider.supportFragmentManager.fragments.filterIsInstance<FileSliderFragment>()
            .map { it.requireView().findViewById<View>(R.id.ivFileSliderPlay) }.single { it.visibility == View.VISIBLE }.performClick()
        assertPlays(AppRunner.next(slider).findViewById<PlayerView>(R.id.playerView).player!!, "media/gallery-1-3.m3u8")

        click(concert, "Watch")
        val video = AppRunner.next(main) as VideoPlayerActivity
        assertPlays(video.findViewById<PlayerView>(R.id.playerView).player!!, "media/concert-1.m3u8")
        waitFor { liked("concert") == listOf("Arash Sky Live in Tehran") }
    }

    /**
     * The Home card button opens an activity playing the live stream; that activity is then driven
     * through pause, stop and destroy by hand.
     */
    @Test
    fun liveCardPlaysTheLiveStream() {
        val main = openArchive("نگاه کن")
        val live = AppRunner.next(main)
        assertPlays(live.findViewById<StyledPlayerView>(R.id.playerView).player!!, "media/live.m3u8")
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(live); callActivityOnStop(live); callActivityOnDestroy(live) }
        assertNotNull(shadowOf(live.getSystemService(AudioManager::class.java)).lastAbandonedAudioFocusListener) // its focus is given up
    }

    private data class Tab(val title: String, val page: Class<out Fragment>, val titles: List<String>, val showAll: Int,
                           val full: Class<out Fragment>)

    /**
     * The main screen of the running test, kept for waitFor's timeout message; null until
     * openArchive sets it.
     */
    private var screen: FragmentActivity? = null

    /** AppRunner.waitFor, telling what the screen showed when it timed out. */
    private fun waitFor(done: () -> Boolean) = try {
        // AppRunner.waitFor signals a timeout with check, an IllegalStateException; an
        // IllegalStateException thrown inside done is reported the same way.
        AppRunner.waitFor(done = done)
    } catch (e: IllegalStateException) {
        // The screen texts at the moment of failure go into the AssertionError message.
        throw AssertionError("timed out; screen: ${screen?.let { AppRunner.screenTexts(it) }}", e)
    }

    /** The player plays the stand-in's [media] (a path below its root). */
    private fun assertPlays(player: Player, media: String) {
        assertEquals(server.baseUrl().removeSuffix("api/v1/") + media, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Ready with playWhenReady set means the player is playing, not just prepared.
        waitFor { player.playbackState == Player.STATE_READY && player.playWhenReady }
    }

    /** Signs in, starts the app and taps the Home card's button [button]; returns the main screen. */
    private fun openArchive(button: String = "ورود به آرشیو"): FragmentActivity {
        // The user is stored before launch, so next follows splash on to the main screen instead
        // of sign-in.
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as FragmentActivity
        screen = main
        // Home's cards come from the server, so the button text is awaited before it is tapped.
        waitFor { button in AppRunner.screenTexts(main) }
        click(main.window.decorView, button)
        // For buttons with that prefix (the default one and the concerts one) the archive fragment
        // is awaited; other buttons, as in liveCardPlaysTheLiveStream, start an activity that the
        // caller follows with AppRunner.next.
        if (button.startsWith("ورود")) shown(main, ArchiveFragment::class.java)
        return main
    }

    /** Waits for a fragment of [type] on screen (top level or inside another fragment). */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> shown(main: FragmentActivity, type: Class<out T>): T {
        // all flattens the fragment tree: each list followed by the fragments of every child
        // manager, recursively.
        fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }
        var found: Fragment? = null
        waitFor {
            // lastOrNull takes the last match in that order; userVisibleHint rules out pager pages
            // that exist but are not the selected one.
            found = all(main.supportFragmentManager.fragments).lastOrNull { type.isInstance(it) && it.isVisible && it.userVisibleHint }
            found != null
        }
        return found as T
    }

    /**
     * A fragment without a view yet gives no texts, so waits on it keep polling instead of
     * failing.
     */
    private fun texts(fragment: Fragment): List<String> = fragment.view?.let { texts(it) } ?: emptyList()

    /** The titles the list's rows show (each row's first text). */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)).first() }

    /**
     * Sets the text, then fires IME_ACTION_SEARCH on the field as the keyboard's search key does;
     * with "" it asks for the whole list.
     */
    private fun search(fragment: Fragment, text: String) {
        val field = fragment.requireView().findViewById<EditText>(R.id.etSearch)
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Taps the view showing [text] under [root] (or its nearest clickable parent). */
    private fun click(root: View, text: String) {
        // find sees only visible views, so this waits until the text is on screen before tapping.
        waitFor { find(root, text) != null }
        tap(root, text)
    }

    /** No request of the screen is still loading. */
    private fun settled(fragment: Fragment) = fragment.requireView().findViewById<View>(R.id.loadingView) == null

    /** Replaces the screen's player helper by one that keeps what it is handed. */
    private fun record(fragment: BaseFragment) = Recorder(fragment.mPlayerHelper!!)
        .also { fragment.mPlayerHelper = it }

    /**
     * Forwards every IPlayerHelper call to the real helper except the two play calls, which are
     * kept instead of played.
     */
    private class Recorder(helper: IPlayerHelper) : IPlayerHelper by helper {
        var list: List<GeneralTrackModel>? = null
        var pos: Int? = null
        var one: GeneralTrackModel? = null
        /**
         * Keeps the list and the position the screen asked to play; each call overwrites the
         * previous one.
         */
        override fun showPlayerViewAsList(dataList: List<GeneralTrackModel>?, posToPlay: Int?) {
            list = dataList
            pos = posToPlay
        }
        /**
         * Keeps the single track asked for; the list fields are left as they were.
         */
        override fun showPlayerView(model: GeneralTrackModel?) {
            one = model
        }
    }

    /** Titles of what the signed-in user likes on the server, of one type. */
    private fun liked(type: String) = api("likes?type=$type").asJsonArray.map { it.asJsonObject["title"].asString }
}
