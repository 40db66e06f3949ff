/*
 * Covers how the app behaves when the server cannot serve it. A maintenance answer during use
 * opens one alert dialog, and its confirm button finishes the activity. BaseDataSource.callApi
 * retries a failed call and turns a non-JSON error answer into the server-error string. The UI
 * test switches StubServer into maintenance, and the After method switches it off again. The other
 * two tests call callApi directly on an anonymous BaseDataSource with fake suspend calls and
 * collect the whole flow.
 */
package ir.talrolor.rooritm.main

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult.Status.ERROR
import ir.talrolor.rooritm.core.base.CustomResult.Status.FAILD
import ir.talrolor.rooritm.core.base.CustomResult.Status.SUCCESS
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.stub.server.StubServer
import java.io.IOException
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

class MaintenanceTest : AppTest() {
    @After
    fun maintenanceOff() = StubServer.setMaintenance(false)

    @Test
    fun serverMaintenanceShowsDialogThatClosesTheApp() {
        AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as MainActivity
        val slider = main.findViewById<ViewPager2>(R.id.vpSlider)
        AppRunner.waitFor { slider.adapter?.itemCount == 5 }
        // the user leaves the app for a moment (e.g. the notification-permission prompt) and comes back
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // Maintenance is switched on only after the slider has loaded, so the start-up calls
        // succeed and only later requests meet it.
        StubServer.setMaintenance(true)
        slider.currentItem = 1
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder for page 1
        // must exist before its picture can be clicked.
        val pages = slider.getChildAt(0) as RecyclerView
        AppRunner.waitFor { pages.findViewHolderForAdapterPosition(1) != null }
        pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivSlider).performClick()

        var dialog: DialogFragment? = null
        // The dialog is looked up again on each poll, because it reaches the fragment manager some
        // time after the click.
        AppRunner.waitFor { dialog = main.supportFragmentManager.findFragmentByTag("ALERT_DIALOG") as DialogFragment?; dialog?.dialog?.isShowing == true }
        // Exactly one fragment with this tag is allowed, even after the pause and resume above.
        assertEquals(1, main.supportFragmentManager.fragments.count { it.tag == "ALERT_DIALOG" })
        val view = dialog!!.requireView()
        assertEquals("The server is under maintenance. Please try again later.", view.findViewById<TextView>(R.id.tvDescription).text)
        view.findViewById<Button>(R.id.btnConfirm).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun failedCallIsTriedOnceMoreAndASingleTryIsMade() {
        val source = object : BaseDataSource(RuntimeEnvironment.getApplication()) {}
        var calls = 0
        // The call counts its uses: the first use throws and every later one succeeds.
        val call: suspend () -> Response<String> = { if (++calls == 1) throw IOException("connection reset") else Response.success("ok") }
        // With the default tries the flow emits FAILD for the thrown first attempt and SUCCESS for
        // the retry. With times = 1 a single attempt is made (here the third use), so calls ends
        // at 3.
        assertEquals(listOf(FAILD, SUCCESS), runBlocking { source.callApi(call = call).toList() }.map { it.status })
        assertEquals(listOf(SUCCESS), runBlocking { source.callApi(times = 1, call = call).toList() }.map { it.status })
        assertEquals(3, calls)
    }

    @Test
    fun errorAnswerWithoutItsJsonBodyGivesTheServerErrorMessage() {
        val app = RuntimeEnvironment.getApplication()
        val source = object : BaseDataSource(app) {}
        // Both bodies are answered with 503. single() demands exactly one emission for each: an
        // ERROR whose only message is the app's server_error string.
        for (body in listOf("<html><body>503 Service Unavailable</body></html>", "")) { // a proxy's page; nothing
            val call: suspend () -> Response<String> = { Response.error(503, ResponseBody.create(MediaType.parse("text/html"), body)) }
            val result = runBlocking { source.callApi(call = call).toList() }.single()
            assertEquals(ERROR, result.status)
            assertEquals(app.getString(R.string.server_error), result.errorMessage!!.single().messages.single().message)
        }
    }
}
