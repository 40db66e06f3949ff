package ir.talrolor.rooritm

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UserModel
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
        val body = Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)
        UserPref.userModel = Gson().fromJson(body["data"], UserModel::class.java)
        UserPref.token = body["meta"].asJsonObject["access_token"].asString
    }

    /** Starts the activity of the manifest's launcher intent. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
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
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Waits for [activity] to start another activity, and starts that one. */
    fun next(activity: Activity): Activity {
        var intent: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return start(intent!!)
    }

    /** The texts a user sees on [activity]'s screen. */
    fun screenTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
