/*
 * Plays tracks through the app's PlayerService and its ExoPlayer, then checks the player screen,
 * notification, media session, downloads, library lists, radio and quality setting. start signs in
 * and launches the main activity, and bindPlayer keeps the bound service. playFromArchive opens
 * the archive from Home and waits through playing until the expected media item is ready and set
 * to play. click taps controls found only inside the player view, while tap finds any visible text
 * on screen. Server state is checked through api JSON.
 */
package ir.talrolor.rooritm.player

import android.app.Activity
import android.app.Instrumentation
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.api
import ir.talrolor.rooritm.AppRunner.frames
import ir.talrolor.rooritm.AppRunner.texts
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.player.PlayerFragment
import ir.talrolor.rooritm.features.player.PlayerMotionLayout
import ir.talrolor.rooritm.features.radio.RadioFragment
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.service.player.downloader.DemoDownloadService
import ir.talrolor.rooritm.service.player.downloader.DemoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PlayerTest : AppTest() {
    /**
     * main is set by start and service by bindPlayer, so a test must call them before using either
     * field.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: Activity
    private lateinit var service: PlayerService
    /**
     * The download service is built from the first delivered intent, and the same controller takes
     * every later one.
     */
    private var downloads: ServiceController<DemoDownloadService>? = null

    @Test
    fun tappedTrackOfAListPlaysInTheServiceAndTheControlsActOnIt() {
        start()
        // The new playlist's id is read from the first element of the create answer.
        val id = api("playlists/create", """{"title":"My mix"}""").asJsonArray[0].asJsonObject["id"].asInt
        // Track 7 is added first, but the queue checked below holds only 1 and 2.
        for (track in listOf(7, 1, 2)) api("playlists/library/tracks/add", """{"playlist_id":$id,"track_id":$track}""")
        main.findViewById<View>(R.id.library).performClick()
        main.findViewById<View>(R.id.clPlaylist).performClick()
        waitText("My mix")
        tap("My mix")
        waitText("Setar Dawn") // no access: no url
        bindPlayer()
        tap("Sunrise")
        val player = playing("1")
        // The queue starts at the tapped track and leaves out the one without access.
        assertEquals(listOf("1", "2"), (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId })
        assertEquals("Sunrise", notificationTitle())
        AppRunner.waitFor { session().controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(1f, session().controller.playbackState.playbackSpeed) // the system moves the position on in real time
        val panel = playerView<PlayerMotionLayout>(R.id.root_layout)
        // Tapping the title expands the panel to its end state.
        click(R.id.tvPlayTitle)
        assertTrue(panel.isEndState)
        click(R.id.ivForward)
        AppRunner.waitFor { player.currentMediaItem?.mediaId == "2" && notificationTitle() == "Open Window" }
        assertEquals("Open Window", playerView<TextView>(R.id.tvPlayTitle).text)
        click(R.id.ivRewind)
        AppRunner.waitFor { player.currentMediaItem?.mediaId == "1" }
        click(R.id.ivShuffle)
        click(R.id.ivRepeat)
        assertTrue(player.shuffleModeEnabled)
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        val seekBar = playerView<View>(R.id.sbPlay)
        // Down and up at the middle of the bar seek to about half of the track.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) seekBar.dispatchTouchEvent(
            MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, seekBar.width / 2f, seekBar.height / 2f, 0)
        )
        AppRunner.waitFor { player.currentPosition in 90_000L..110_000L } // about half of 3:12
        click(R.id.ivPlayPause)
        assertFalse(player.playWhenReady)
        click(R.id.ivAddToPlaylist) // a track of the user's own playlist: the remove path
        // The confirm dialog lives in the PlayerFragment's child fragment manager under the
        // ALERT_DIALOG tag.
        val confirm = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single()
            .childFragmentManager.findFragmentByTag("ALERT_DIALOG")!!.requireView()
        assertTrue(texts(confirm).contains("Are you sure you want to delete Sunrise from the playlist My mix?"))
        confirm.findViewById<View>(R.id.btnConfirm).performClick()
        AppRunner.waitFor { api("playlists/$id/view").asJsonObject["tracks"].asJsonArray.size() == 2 }
        // After the removal, the icon shows a plus again.
        assertEquals(R.drawable.ic_plus, shadowOf(playerView<ImageView>(R.id.ivAddToPlaylist).drawable).createdFromResId) // can be added again
        click(R.id.flMinimizeAction)
        assertFalse(panel.isEndState)
        playFromArchive(started = true, track = "Pulse", mediaId = "11") // My mix, still open in Library, lacks it
    }

    @Test
    fun playingTrackIsLikedUnlikedAndAddedToANewPlaylist() {
        playFromArchive()
        click(R.id.tvPlayTitle)
        // Each like click must move the server's liked tracks between one and none.
        click(R.id.ivLike)
        AppRunner.waitFor { api("likes?type=track").asJsonArray.size() == 1 }
        click(R.id.ivLike)
        AppRunner.waitFor { api("likes?type=track").asJsonArray.size() == 0 }
        click(R.id.ivAddToPlaylist)
        waitText("Create new playlist")
        // The button is clicked once before the title is typed and once after it.
        main.findViewById<View>(R.id.btnCreateNewPlaylist).performClick()
        val title = main.findViewById<EditText>(R.id.etPlaylistTitle)
        title.setText("Evening")
        main.findViewById<View>(R.id.btnCreateNewPlaylist).performClick()
        // Once the playlist is made, the field is emptied and the new title is listed. The server
        // must then hold one of the user's playlists with one track.
        AppRunner.waitFor { title.text.isEmpty() && AppRunner.screenTexts(main).contains("Evening") }
        AppRunner.waitFor { api("playlists/library?ownership=1").asJsonArray.any { it.asJsonObject["tracks_count"].asInt == 1 } }
        AppRunner.waitFor { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Added to playlist"))
        // The saved state is fed to a new MainActivity, which must restore exactly one
        // PlayerFragment and the alert dialog with it.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(main, it) }
        val restored = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state).get() // as after rotation
        assertEquals(1, restored.supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().size)
        assertTrue(restored.supportFragmentManager.fragments.any { it.childFragmentManager.findFragmentByTag("ALERT_DIALOG") != null })
    }

    @Test
    fun downloadedTrackIsListedInTheLibraryAndRemovedThere() {
        playFromArchive()
        click(R.id.tvPlayTitle)
        click(R.id.ivDownload)
        // Robolectric only records service starts, so each poll hands them to the download service
        // until the toast appears.
        AppRunner.waitFor { deliverDownloadService(); ShadowToast.getTextOfLatestToast() == "Download started" }
        click(R.id.flMinimizeAction)
        main.findViewById<View>(R.id.library).performClick()
        main.findViewById<View>(R.id.clDownloads).performClick()
        AppRunner.waitFor { main.findViewById<View>(R.id.rvDownloads) != null }
        val list = main.findViewById<RecyclerView>(R.id.rvDownloads)
        // The downloaded row's texts must be exactly these two.
        AppRunner.waitFor { texts(list) == listOf("Sunrise", "Arash Sky") }
        list.getChildAt(0).findViewById<View>(R.id.ivRemove).performClick()
        // The removal is also handed to the download service, and both the list and the tracker
        // must forget media id 1.
        AppRunner.waitFor { deliverDownloadService(); list.adapter!!.itemCount == 0 && !DemoUtil.getDownloadTracker(app).isDownloaded("1") }
        assertTrue(AppRunner.screenTexts(main).contains("You haven't downloaded anything yet"))
        // Removing the playing download closes the player as well.
        assertEquals(null, main.findViewById<View>(R.id.flPlayerView).findViewById<View>(R.id.tvPlayTitle)) // closed with it
        main.findViewById<View>(R.id.home).performClick()
        waitText("Sunrise") // the archive is still open there
        bindPlayer() // the closed player's service is gone: a bind starts a new one
        tap("Sunrise") // the emptied Downloads list, still open in Library, lacks it
        playing("1")
    }

    @Test
    fun controlsTappedBeforeThePlayerServiceIsBoundWaitForIt() {
        start()
        // Every control below is tapped with no service bound. None of them may crash, and the
        // title must stay.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PlayerService::class.java)) // the binding never comes
        main.findViewById<RecyclerView>(R.id.rvHomeItem).scrollToPosition(3)
        // The archive entry sits lower on Home, so the list is scrolled to item 3 before its text
        // is awaited.
        waitText("ورود به آرشیو")
        tap("ورود به آرشیو")
        waitText("Sunrise")
        tap("Sunrise")
        for (control in listOf(R.id.ivPlayPause, R.id.ivForward, R.id.ivRewind, R.id.ivShuffle, R.id.ivRepeat, R.id.ivDownload)) click(control)
        assertEquals("Sunrise", playerView<TextView>(R.id.tvPlayTitle).text)
    }

    @Test
    fun playedTrackIsListedAsRecentlyPlayedAndPlaysAgainFromThere() {
        playFromArchive()
        main.findViewById<View>(R.id.library).performClick()
        val recent = main.findViewById<RecyclerView>(R.id.rvRecentBroadcast)
        // Playing the track puts it in the recently played list.
        AppRunner.waitFor { texts(recent) == listOf("Sunrise", "Arash Sky") }
        recent.getChildAt(0).performClick()
        playing("1")
        frames(main, 1000)
        main.findViewById<View>(R.id.home).performClick()
        main.findViewById<View>(R.id.library).performClick()
        frames(main, 500)
        // Switching tabs and back must not list the replayed track a second time.
        assertEquals(listOf("Sunrise", "Arash Sky"), texts(recent))
    }

    @Test
    fun radioShowsTheCurrentItemFollowsLiveUpdatesAndOpensItsTrack() {
        start()
        tap("گوش بده")
        waitText("Sunrise")
        val radio = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RadioFragment>().single()
        // The radio plays through its own ExoPlayer, not the service's.
        val stream = radio.mExoPlayer!!
        AppRunner.waitFor { stream.playbackState == Player.STATE_READY && stream.isPlaying }
        // The stop button toggles: the first click pauses the stream and the second plays it
        // again.
        main.findViewById<View>(R.id.fabStop).performClick()
        assertFalse(stream.playWhenReady)
        main.findViewById<View>(R.id.fabStop).performClick()
        AppRunner.waitFor { stream.isPlaying }
        frames(main, 1500) // the socket subscribes
        // Each next() must bring up the following item's title on screen.
        server.radio().next()
        waitText("Rooritm Premium")
        server.radio().next()
        waitText("Neon Rain")
        main.findViewById<View>(R.id.btnShowMusic).performClick()
        // Show music lists exactly the current item's two texts.
        AppRunner.waitFor { AppRunner.screenTexts(main) == listOf("Neon Rain", "Mina Rahimi") }
        bindPlayer()
        tap("Neon Rain")
        // Tapping the item plays media id 4 in the service.
        playing("4")
    }

    @Test
    fun musicQualitySettingCapsTheAudioBitrateOfThePlayer() {
        start()
        pickMusicQuality(KeyEvent.KEYCODE_DPAD_DOWN) // medium -> down
        playFromArchive(started = true)
        // Quality lowered before playback caps the new player at 128,000.
        assertEquals(128_000, service.exoPlayer!!.trackSelectionParameters.maxAudioBitrate)
        pickMusicQuality(KeyEvent.KEYCODE_DPAD_UP) // down -> medium
        // Raising the quality while playing changes the same player's cap to 140,800.
        assertEquals(140_800, service.exoPlayer!!.trackSelectionParameters.maxAudioBitrate)
    }

    private fun start() {
        AppRunner.signIn()
        main = AppRunner.next(AppRunner.launch())
    }

    private fun bindPlayer() {
        service = AppRunner.bindPlayer()
    }

    /** As Android would: runs the intents the app sent to ExoPlayer's download service. */
    private fun deliverDownloadService() {
        // Loops until Robolectric has no more recorded service starts; intents for other services
        // are skipped.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != DemoDownloadService::class.java.name) continue
            // Each intent runs on the one service instance with flags 0 and start id 1.
            downloads = (downloads ?: Robolectric.buildService(DemoDownloadService::class.java, intent).create())
                .apply { withIntent(intent).startCommand(0, 1) }
        }
    }

    private fun playFromArchive(started: Boolean = false, track: String = "Sunrise", mediaId: String = "1") {
        if (!started) start()
        main.findViewById<View>(R.id.home).performClick()
        main.findViewById<RecyclerView>(R.id.rvHomeItem).scrollToPosition(3)
        waitText("ورود به آرشیو")
        tap("ورود به آرشیو")
        waitText(track)
        // The service is bound at most once per test, and later calls reuse it.
        if (!::service.isInitialized) bindPlayer()
        tap(track)
        playing(mediaId)
    }

    private fun playing(mediaId: String): ExoPlayer {
        val player = service.exoPlayer!!
        // Waits for the expected item to be current and ready, then requires it to be set to play.
        AppRunner.waitFor { player.currentMediaItem?.mediaId == mediaId && player.playbackState == Player.STATE_READY }
        assertTrue(player.playWhenReady)
        return player
    }

    private fun pickMusicQuality(key: Int) {
        main.findViewById<View>(R.id.settings).performClick()
        frames(main, 300)
        // The NumberPicker is the first child of the quality control. It stays hidden until the
        // online playback row is opened.
        val picker = main.findViewById<ViewGroup>(R.id.btpMusicQuality).getChildAt(0) as NumberPicker
        if (!picker.isShown) tap("Online playback")
        frames(main, 500)
        // One key press moves the picker by one value.
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        frames(main, 500)
    }

    /** The media session that the player's notification hands to the system. */
    private fun session(): MediaSessionCompat {
        // Reads private fields by reflection: the service's mNotificationPlayer, then its
        // mediaSession. Renaming either field breaks this helper.
        fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)!!
        return field(field(service, "mNotificationPlayer"), "mediaSession") as MediaSessionCompat
    }

    /**
     * The title of the most recently posted notification, or null if none has been posted.
     */
    private fun notificationTitle() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .lastOrNull()?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /**
     * Searching only inside flPlayerView avoids matching ids that other screens reuse. A wrong
     * type makes the unchecked cast fail at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> playerView(id: Int): T = main.findViewById<View>(R.id.flPlayerView).findViewById<View>(id) as T

    private fun click(id: Int) {
        playerView<View>(id).performClick()
        // Every click is followed by frames(main, 400) before the test goes on.
        frames(main, 400)
    }

    private fun waitText(text: String) = AppRunner.waitFor { AppRunner.screenTexts(main).contains(text) }

    /** Taps the last view on screen showing [text] (or its clickable parent). */
    private fun tap(text: String) {
        val all = mutableListOf<View>()
        // Walks depth-first in child order and skips any view that is not VISIBLE, along with its
        // children.
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            all += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(main.window.decorView)
        // last picks the match reached latest in the walk, and it throws if no visible TextView
        // shows the text.
        var view: View? = all.last { it is TextView && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor; if there is none, the !! below fails.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        frames(main, 200)
    }
}
