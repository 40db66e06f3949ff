package ir.talrolor.rooritm

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.service.player.PlayerService
import ir.talrolor.rooritm.stub.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app in Robolectric as Android would, against the server stand-in. */
object AppRunner {

    /** A fresh server stand-in on the port the app's base-URL setting points at by default. */
    fun server(): StubServer = StubServer.start(StubServer.DEFAULT_PORT)

    /** The seeded user of the server stand-in, who owns album 202. */
    const val PHONE = "9120000001"
    const val PASSWORD = "123456"

    /** Stores a signed-in user as the app does after auth/login, so that a launch is "a stored user opens the app". */
    fun signIn(phone: String = PHONE, password: String = PASSWORD) {
        val connection = URL("http://localhost:${StubServer.DEFAULT_PORT}/api/v1/auth/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"phone_number":"$phone","password":"$password","auth_type":"0"}""".toByteArray())
        }
        // The user is read from "data" and the token from meta.access_token.
        val body = Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)
        UserPref.userModel = Gson().fromJson(body["data"], UserModel::class.java)
        UserPref.token = body["meta"].asJsonObject["access_token"].asString
    }

    /** Starts the activity of the manifest's launcher intent. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Null only if the manifest has no launcher activity. The !! then fails the test at once.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Lets the main looper, its clock and the network run until [done] holds. */
    fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // A timeout surfaces as check()'s IllegalStateException. done() is asked before each
            // check, so a condition that already holds returns at once.
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor advances the paused main looper's clock by 100 ms a round, so posted delays
            // and timers fire far ahead of wall time. The sleep gives network threads real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Waits for [activity] to start another activity, and starts that one. */
    fun next(activity: Activity): Activity {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept the moment it
        // is seen. A second read would give the next started activity or null.
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return start(intent!!)
    }

    /** The texts a user sees on [activity]'s screen. */
    fun screenTexts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The texts a user sees under [root]. */
    fun texts(root: View): List<String> {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = if (root is TextView && root.text.isNotBlank()) listOf(root.text.toString()) else emptyList()
        // Depth-first in child order: a view's own text comes before its children's texts.
        return own + if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()
    }

    /** The first visible view under [root] whose text, as [read] gives it, is [text]. */
    fun find(root: View, text: String, read: (String) -> String = { it }): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && read(root.text.toString()) == text) return root
        // Depth-first in child order, so the first match in that order wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text, read)?.let { return it }
        return null
    }

    /** Taps the visible view under [root] showing [text] (or its nearest clickable parent). */
    fun tap(root: View, text: String) {
        var view = find(root, text) ?: error("no \"$text\" on screen")
        // The loop climbs until a clickable ancestor. If none is found, the cast fails once the
        // parent is no longer a View.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** The list row under [root] showing [text]. */
    fun row(root: View, text: String, read: (String) -> String = { it }): View {
        var view = find(root, text, read) ?: error("no \"$text\" on screen")
        // Climbs to the RecyclerView's direct child, which is the row's item view. Text outside a
        // list makes the cast fail at the top.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** The one tab fragment the user sees in the main container. */
    fun shown(main: FragmentActivity): Fragment? =
        main.supportFragmentManager.fragments.singleOrNull { it.id == R.id.flCuntainerMain && it.isVisible }

    /** Scrolls Home's card list to card [position] and taps its button. */
    fun tapCard(main: FragmentActivity, position: Int) {
        val cards = main.findViewById<RecyclerView>(R.id.rvHomeItem)
        cards.scrollToPosition(position)
        // scrollToPosition only requests a layout. The holder exists once the looper has run that
        // layout pass.
        waitFor { cards.findViewHolderForAdapterPosition(position) != null }
        cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnAction).performClick()
    }

    /**
     * Lets the main looper run and draws the screen for [ms], as the display's frames would
     * (drawers, MotionLayout and NumberPicker move on them; MotionLayout animates on real time).
     */
    fun frames(activity: Activity, ms: Long = 20) {
        val screen = activity.window.decorView
        // The screen must already be laid out, since a bitmap of zero width or height can't be
        // created.
        val canvas = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        // Integer division: 50 ms gives 2 frames, and anything under 20 ms gives none.
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            screen.draw(canvas)
            Thread.sleep(20)
        }
    }

    /** As Android would on the app's bindService: creates PlayerService and hands its binder to the caller. */
    fun bindPlayer(): PlayerService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        // Robolectric then answers any bindService for this component with this binder, so the app
        // talks to the same instance the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(null))
        return service
    }

    /** Calls the server stand-in as the signed-in user (POST with [body], else GET); returns the answer's data. */
    fun api(path: String, body: String? = null): JsonElement {
        val connection = URL("http://localhost:${StubServer.DEFAULT_PORT}/api/v1/$path").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer ${UserPref.token}")
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Only "data" is returned. An error status makes inputStream throw an IOException.
        return Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)["data"]
    }
}
