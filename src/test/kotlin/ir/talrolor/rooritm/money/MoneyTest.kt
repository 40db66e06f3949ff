package ir.talrolor.rooritm.money

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.features.payment.review.ReviewPaymentFragment
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.SelectPaymentMethodFragment
import ir.talrolor.rooritm.stub.server.StubServer
import ir.talrolor.rooritm.view.bottomnavigation.BaseBottomNavigation
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasketTest {
    private val server = AppRunner.server()

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    @Test
    fun basketListsTotalRemovesOnceAndGoesToReview() {
        val main = openBasket(204, 309)
        AppRunner.waitFor { "Dune Walk" in texts(main) && "12,000 Toman" in texts(main) }
        rowOf(main, "Desert Echo").findViewById<View>(R.id.btnDelete).performClick()
        AppRunner.waitFor { "Desert Echo" !in texts(main) }
        val held = api("orders", null)
        assertTrue("\"id\":309" in held && "\"id\":204" !in held)
        assertTrue(texts(main).containsAll(listOf("Dune Walk", "3,000 Toman")))
        main.findViewById<View>(R.id.btnPay).performClick()
        AppRunner.waitFor { current(main) is ReviewPaymentFragment }
    }

    @Test
    fun reviewShowsItemsTotalDiscountAndPayable() {
        val main = openBasket(204, 309)
        AppRunner.waitFor { "12,000 Toman" in texts(main) }
        main.findViewById<View>(R.id.btnPay).performClick()
        AppRunner.waitFor { current(main) is ReviewPaymentFragment && "Dune Walk" in texts(main) }
        assertEquals(listOf("12,000", "0", "12,000"), totals(main))
        assertTrue(texts(main).containsAll(listOf("Desert Echo", "9,000 Toman", "3,000 Toman")))
    }

    @Test
    fun discountCodeLowersPayableAndPayOpensTheUnpaidGateway() {
        val main = openBasket(204)
        AppRunner.waitFor { "9,000 Toman" in texts(main) }
        main.findViewById<View>(R.id.btnPay).performClick()
        AppRunner.waitFor { current(main) is ReviewPaymentFragment }
        click(main, "Select payment method")
        AppRunner.waitFor { current(main) is SelectPaymentMethodFragment && "Bank Mellat" in texts(main) }
        val screen = current(main)!!.requireView()
        screen.findViewById<EditText>(R.id.etDiscountCode).setText("OFF10")
        AppRunner.waitFor { (current(main) as SelectPaymentMethodFragment).mViewModel.discount == 10 }
        screen.findViewById<View>(R.id.btnSubmitDiscount).performClick()
        AppRunner.waitFor { totals(main) == listOf("9,000", "900", "8,100") }
        click(main, "Bank Mellat")
        screen.findViewById<View>(R.id.btnOnlinePay).performClick()
        val url = browserUrl(main)
        val invoices = api("invoices?page=1", null)
        val tx = invoices.substringAfter("\"transaction_id\":\"").substringBefore('"')
        assertEquals("http://localhost:8765/gateway/$tx", url)
        assertTrue("\"amount\":81000" in invoices && "\"status\":\"unpaid\"" in invoices)
        assertTrue("\"id\":204" in api("orders", null))
    }

    /** Puts the posts in the seeded user's basket on the server, starts the app and picks the Basket tab. */
    private fun openBasket(vararg postIds: Int): FragmentActivity {
        AppRunner.signIn()
        for (id in postIds) api("orders/add", """{"post_id":$id}""")
        val main = AppRunner.next(AppRunner.launch()) as FragmentActivity
        main.findViewById<BaseBottomNavigation>(R.id.bottomNavigationView).selectedItemId = R.id.basket
        return main
    }

    /** Waits for the app to open a page in the browser (an ACTION_VIEW intent) and returns its address. */
    private fun browserUrl(main: Activity): String {
        var intent: Intent? = null
        AppRunner.waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { intent = it } != null }
        return intent!!.dataString!!
    }

    /** Total, discount and payable as the current screen shows them. */
    private fun totals(main: FragmentActivity) = listOf(R.id.tvTotalPrice, R.id.tvDiscountPrice, R.id.tvPaymentPrice)
        .map { latin(current(main)!!.requireView().findViewById<TextView>(it).text.toString()) }

    /** The screen's texts with the app's Persian digits and separators written in Latin. */
    private fun texts(activity: Activity) = AppRunner.screenTexts(activity).map(::latin)

    private fun latin(text: String) =
        text.map { if (it in '۰'..'۹') '0' + (it - '۰') else if (it == '٬') ',' else it }.joinToString("")

    private fun current(main: FragmentActivity): Fragment? =
        main.supportFragmentManager.fragments.lastOrNull { it.isVisible }

    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && latin(view.text.toString()) == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the visible view showing [text] (or its nearest clickable parent). */
    private fun click(activity: Activity, text: String) {
        var view = find(activity.window.decorView, text) ?: error("no \"$text\" on screen")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** The list row that shows [text]. */
    private fun rowOf(activity: Activity, text: String): View {
        var view = find(activity.window.decorView, text) ?: error("no \"$text\" on screen")
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** Calls the server stand-in as the signed-in user; returns the body. */
    private fun api(path: String, body: String?): String {
        val c = URL("http://localhost:${StubServer.DEFAULT_PORT}/api/v1/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer ${UserPref.token}")
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.reader().readText()
    }
}
