/*
 * Runs the app's paying flows end to end against StubServer: basket, payment review, discount
 * codes, gateways, plans, wallet charges and history, settings and profile editing. Each test
 * signs in, seeds server data through api, starts the main activity and walks the screens. It
 * reads the topmost visible fragment with current and the screen's texts through latin. Server
 * answers are checked as raw JSON text, where amounts are ten times the Toman shown; for example,
 * 8,100 on screen becomes 81000 in the invoice. Browser launches are caught as ACTION_VIEW intents
 * recorded by Robolectric.
 */
package ir.talrolor.rooritm.money

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppRunner.frames
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.QualityType
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.features.auth.signin.SignInActivity
import ir.talrolor.rooritm.features.editprofile.EditProfileFragment
import ir.talrolor.rooritm.features.payment.review.ReviewPaymentFragment
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.SelectPaymentMethodFragment
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.adapter.PaymentMethodsListAdapter
import ir.talrolor.rooritm.features.plan.buyplan.BuyPlanFragment
import ir.talrolor.rooritm.features.plan.myplan.MyPlanFragment
import ir.talrolor.rooritm.features.settings.SettingsFragment
import ir.talrolor.rooritm.features.transactiondetails.TransactionDetailsFragment
import ir.talrolor.rooritm.features.wallet.WalletFragment
import ir.talrolor.rooritm.features.wallet.rechargewallet.RechargeWalletFragment
import ir.talrolor.rooritm.features.wallet.wallettransaction.TransactionFragment
import ir.talrolor.rooritm.stub.server.StubServer
import ir.talrolor.rooritm.view.bottomnavigation.BaseBottomNavigation
import ir.talrolor.rooritm.view.input.BasePasswordInput
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MoneyTest : AppTest() {
    @Test
    fun basketListsTotalRemovesOnceAndGoesToReview() {
        // Posts 204 and 309 go into the basket; together they show 12,000 Toman.
        val main = openBasket(204, 309)
        AppRunner.waitFor { "Dune Walk" in texts(main) && "12,000 Toman" in texts(main) }
        // Desert Echo is post 204. Once it is removed, the server keeps only 309 and the total
        // falls from 12,000 to 3,000.
        rowOf(main, "Desert Echo").findViewById<View>(R.id.btnDelete).performClick()
        AppRunner.waitFor { "Desert Echo" !in texts(main) }
        val held = api("orders", null)
        // Checking the server's orders, not only the list, shows the removal was sent.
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
        // With no code yet, the total is 12,000, the discount is 0 and 12,000 is payable.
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
        // Setting the text alone brings the view model's discount to 10. Waiting for it before the
        // submit means the submit applies a known value.
        AppRunner.waitFor { (current(main) as SelectPaymentMethodFragment).mViewModel.discount == 10 }
        screen.findViewById<View>(R.id.btnSubmitDiscount).performClick()
        // Ten percent of 9,000 is 900, which leaves 8,100 to pay.
        AppRunner.waitFor { totals(main) == listOf("9,000", "900", "8,100") }
        click(main, "Bank Mellat")
        screen.findViewById<View>(R.id.btnOnlinePay).performClick()
        // The transaction_id of the newest invoice must be the last part of the opened address.
        val url = browserUrl(main)
        val invoices = api("invoices?page=1", null)
        val tx = invoices.substringAfter("\"transaction_id\":\"").substringBefore('"')
        assertEquals("http://localhost:8765/gateway/$tx", url)
        // The invoice holds 81000, ten times the 8,100 shown, and it stays unpaid because nothing
        // marks it paid.
        assertTrue("\"amount\":81000" in invoices && "\"status\":\"unpaid\"" in invoices)
        // Starting a payment leaves post 204 in the basket.
        assertTrue("\"id\":204" in api("orders", null))
    }

    @Test
    fun myPlanToBuyPlanPaysTheChosenPlanAtTheGateway() {
        val main = openSettings()
        // Settings item 3 is tapped open first, so that its plan overview button can be clicked.
        settingsItem(main, 3).findViewById<View>(R.id.btnPlanOverview).performClick()
        AppRunner.waitFor { current(main) is MyPlanFragment }
        assertTrue("Normal" in texts(main))
        click(main, "Buy plan")
        AppRunner.waitFor { current(main) is BuyPlanFragment && "Quarterly" in texts(main) }
        // Monthly costs 9,900 and Quarterly 29,700, which is three times as much.
        assertTrue(texts(main).containsAll(listOf("Monthly", "9,900", "29,700")))
        rowOf(main, "Quarterly").findViewById<View>(R.id.btnBuyPlan).performClick()
        AppRunner.waitFor { current(main) is ReviewPaymentFragment }
        // 29,700 less a 4,800 discount gives 24,900, which appears in the invoice as 249000.
        assertEquals(listOf("29,700", "4,800", "24,900"), totals(main))
        click(main, "Select payment method")
        AppRunner.waitFor { current(main) is SelectPaymentMethodFragment && "Zarinpal" in texts(main) }
        current(main)!!.requireView().findViewById<View>(R.id.btnOnlinePay).performClick()
        val url = browserUrl(main)
        val invoices = api("invoices?page=1", null)
        assertTrue("Subscription: Quarterly" in invoices && "\"amount\":249000" in invoices && "unpaid" in invoices)
        assertTrue(url.endsWith(invoices.substringAfter("\"transaction_id\":\"").substringBefore('"')))
        // The plan is not granted while its invoice is unpaid.
        assertTrue("\"subscription\":null" in api("settings", null))
        // A second pay click is followed at once by recreate, so its answer arrives after this
        // screen has been destroyed.
        current(main)!!.requireView().findViewById<View>(R.id.btnOnlinePay).performClick()
        main.recreate() // turned while paying: the answer comes to a screen that is gone
        // Two quarterly invoices split the text into three parts.
        AppRunner.waitFor { api("invoices?page=1", null).split("Subscription: Quarterly").size == 3 }
        // Idling the main looper for a second runs whatever the late answer posted; an exception
        // there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun planWithoutPriceCostsNothingAndNoGatewayPaysNothing() {
        val main = openSettings()
        // The plan is built directly and its payment screen is started without the plan list; for
        // this plan every total is 0.
        SelectPaymentMethodFragment.start(main, SubscriptionPlanModel(emptyList(), 9, "month", 1, 9, 609, emptyList(), "Gift"))
        AppRunner.waitFor { current(main) is SelectPaymentMethodFragment && "Zarinpal" in texts(main) }
        assertEquals(listOf("0", "0", "0"), totals(main))
        val screen = current(main)!!.requireView()
        (screen.findViewById<RecyclerView>(R.id.rvGateways).adapter as PaymentMethodsListAdapter).list = emptyList()
        // The gateway list was emptied just above, so no gateway can be chosen when pay is
        // pressed.
        screen.findViewById<View>(R.id.btnOnlinePay).performClick()
        frames(main, 500)
        // generateSequence drains every recorded activity start until it gets null, and none of
        // them may be a browser page.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW }) // no gateway page
    }

    @Test
    fun walletShowsBalanceRecentInvoicesAllPagesAndOneTransaction() {
        AppRunner.signIn()
        // Eleven wallet charges of 10,000 up to 110,000 are made on the server, and each answer's
        // transaction_id is kept.
        val txs = (1..11).map { api("wallets/charge", """{"currency":"IRR","amount":${it * 10000}}""").substringAfter("\"transaction_id\":\"").substringBefore('"') }
        // Only the last charge is paid, so the balance shows 110000 / 10 = 11,000 while the others
        // stay unpaid.
        StubServer.markPaid(txs.last())
        val main = openSettings(signIn = false)
        settingsItem(main, 4).findViewById<View>(R.id.btnWalletOverview).performClick()
        // The wallet screen lists ten of the eleven invoices.
        AppRunner.waitFor { current(main) is WalletFragment && itemCount(main) == 10 }
        assertEquals("11,000", latin(current(main)!!.requireView().findViewById<TextView>(R.id.tvWalletBalance).text.toString()))
        click(main, "Show all")
        AppRunner.waitFor { current(main) is TransactionFragment && itemCount(main) > 0 }
        val token = UserPref.token
        // With a token the server rejects, the next page request fails and exactly one toast
        // appears.
        UserPref.token = "expired" // the next page fails
        list(main).scrollToPosition(9)
        AppRunner.waitFor { ShadowToast.shownToastCount() == 1 }
        UserPref.token = token
        list(main).scrollToPosition(0)
        frames(main, 100)
        // With the real token back, scrolling to the top and down again makes the list ask for
        // that page again, which brings the count to 11.
        list(main).scrollToPosition(9) // asks for that page again
        AppRunner.waitFor { itemCount(main) == 11 }
        list(main).scrollToPosition(0)
        AppRunner.waitFor { "11,000" in texts(main) }
        // The paid charge's row opens its details, which must show its transaction id.
        rowOf(main, "11,000").performClick()
        AppRunner.waitFor { current(main) is TransactionDetailsFragment && txs.last() in texts(main) }
        assertTrue(texts(main).containsAll(listOf("Wallet charge", "11,000")))
    }

    @Test
    fun rechargeWalletWithPresetAndTypedAmountsOpensTheGateway() {
        val main = openSettings()
        settingsItem(main, 4).findViewById<View>(R.id.btnWalletOverview).performClick()
        AppRunner.waitFor { current(main) is WalletFragment }
        click(main, "Charge wallet")
        AppRunner.waitFor { current(main) is RechargeWalletFragment && "100,000" in texts(main) }
        val screen = current(main)!!.requireView()
        // The 100,000 preset is charged as 1000000 on the invoice.
        rowOf(main, "100,000").performClick()
        screen.findViewById<View>(R.id.btnOnlinePay).performClick()
        val preset = browserUrl(main)
        assertTrue("\"amount\":1000000" in api("invoices?page=1", null))
        screen.findViewById<View>(R.id.rbCustom).performClick()
        // Choosing a custom amount disables pay until an amount is typed.
        assertFalse(screen.findViewById<View>(R.id.btnOnlinePay).isEnabled)
        val field = screen.findViewById<EditText>(R.id.etCustomPrice)
        field.setText("25000")
        // Typed digits are grouped at once in the field and copied to the price label.
        assertEquals("25,000", latin(field.text.toString()))
        assertEquals("25,000", latin(screen.findViewById<TextView>(R.id.tvPrice).text.toString()))
        screen.findViewById<View>(R.id.btnOnlinePay).performClick()
        val typed = browserUrl(main)
        val invoices = api("invoices?page=1", null)
        // The newer 250000 invoice must come before the 1000000 one in the first page.
        assertTrue(invoices.indexOf("\"amount\":250000") < invoices.indexOf("\"amount\":1000000"))
        // Each payment gets its own address, and neither raises the balance because neither is
        // paid.
        assertTrue(preset != typed && "\"balance\":0" in api("wallets", null))
    }

    @Test
    fun settingsShowProfileSwitchTopicsPickQualityAndLogOut() {
        AppRunner.signIn()
        // The albums topic is dropped on the server before the app starts, so its switch starts
        // off.
        api("fcm/topics/unsubscribe", """{"topic":"albums"}""")
        val main = openSettings(signIn = false)
        AppRunner.waitFor { "Sara Demo" in texts(main) && Setting.getNewMusicNotif() }
        val settings = current(main)!!.requireView().findViewById<RecyclerView>(R.id.rvSettings)
        // Binding every item again must not add rows: each item's llItemsSetting keeps exactly one
        // child.
        settings.adapter!!.notifyDataSetChanged() // the items are bound again
        frames(main, 100)
        for (i in 0 until settings.childCount) assertEquals(1, settings.getChildAt(i).findViewById<ViewGroup>(R.id.llItemsSetting).childCount)
        assertTrue("Normal" in texts(main) && !Setting.getNewAlbumNotif())
        // Item 0 holds the topic switches. Each click must add or remove the albums topic on the
        // server.
        val album = settingsItem(main, 0).findViewById<View>(R.id.sbNewAlbum)
        album.performClick()
        AppRunner.waitFor { "albums" in api("fcm/topics", null) }
        album.performClick()
        AppRunner.waitFor { "albums" !in api("fcm/topics", null) }
        val picker = settingsItem(main, 1).findViewById<View>(R.id.btpMusicQuality).findViewById<View>(R.id.numberPicker)
        val t = SystemClock.uptimeMillis()
        // Down and up share the time t and the point at five sixths of the picker's height.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // a tap on the value below the current one
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, action, picker.width / 2f, picker.height * 5 / 6f, 0))
        frames(main, 1000)
        // That value lowers the music quality from its current setting to DOWN.
        assertEquals(QualityType.DOWN, Setting.musicQuality)
        click(main, "Log out")
        // Logging out must start SignInActivity, finish this activity and clear the stored login.
        AppRunner.waitFor { shadowOf(main).nextStartedActivity?.component?.className == SignInActivity::class.java.name }
        assertTrue(main.isFinishing && !UserPref.userIsLogin())
    }

    @Test
    fun editProfileSavesNameAndNewPassword() {
        val main = openSettings()
        settingsItem(main, 2).findViewById<View>(R.id.btnChangePassword).performClick()
        AppRunner.waitFor { current(main) is EditProfileFragment && "Sara Demo" in texts(main) }
        val screen = current(main)!!.requireView()
        screen.findViewById<EditText>(R.id.etUserName).setText("Sara Nova")
        // The new password goes into the edit text inside each BasePasswordInput.
        screen.findViewById<BasePasswordInput>(R.id.etNewPassword).getEditText().setText("7777")
        screen.findViewById<BasePasswordInput>(R.id.etConfirmNewPassword).getEditText().setText("7777")
        click(main, "Save changes")
        AppRunner.waitFor { ShadowToast.getTextOfLatestToast() == "Profile updated successfully" }
        // Signing in with the new password and reading the stored user checks that both changes
        // reached the server.
        AppRunner.signIn(password = "7777")
        assertEquals("Sara Nova", UserPref.userModel?.fullName)
    }

    @Test
    fun toolbarTakesItsBackgroundFromADrawable() {
        // The attribute set names the drawable as a resource reference, as a layout would.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.toolbarBackDrawable, "@drawable/bg_base_btn").build()
        val toolbar = BaseToolbar(RuntimeEnvironment.getApplication(), attrs)
        // Robolectric's drawable shadow records the resource the toolbar's background was created
        // from.
        assertEquals(R.drawable.bg_base_btn, shadowOf(toolbar.findViewById<View>(R.id.toolbarLyt).background).createdFromResId)
    }

    /** Signs the seeded user in (unless done), starts the app and picks the Settings tab. */
    private fun openSettings(signIn: Boolean = true): FragmentActivity {
        // signIn = false lets a test seed server data as the signed-in user before the app starts.
        if (signIn) AppRunner.signIn()
        val main = AppRunner.next(AppRunner.launch()) as FragmentActivity
        // Selecting the item id on the bar swaps in the Settings root.
        main.findViewById<BaseBottomNavigation>(R.id.bottomNavigationView).selectedItemId = R.id.settings
        AppRunner.waitFor { current(main) is SettingsFragment }
        return main
    }

    /** Scrolls the Settings list to the item at [position] and taps it open; returns the item. */
    private fun settingsItem(main: FragmentActivity, position: Int): View {
        val list = current(main)!!.requireView().findViewById<RecyclerView>(R.id.rvSettings)
        // The row must be laid out before its holder can be found. It is then clicked open and
        // given a second of frames.
        list.scrollToPosition(position)
        AppRunner.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        item.performClick()
        frames(main, 1000)
        return item
    }

    /**
     * Both the wallet screen and the transaction list use this id, so one helper serves both.
     */
    private fun list(main: FragmentActivity) =
        current(main)!!.requireView().findViewById<RecyclerView>(R.id.rvTransactionHistory)

    /**
     * Gives 0 while the list has no adapter, so waits can compare counts before any data arrives.
     */
    private fun itemCount(main: FragmentActivity) = list(main).adapter?.itemCount ?: 0

    /** Puts the posts in the seeded user's basket on the server, starts the app and picks the Basket tab. */
    private fun openBasket(vararg postIds: Int): FragmentActivity {
        AppRunner.signIn()
        // Orders are added on the server before launch, so the basket loads them the first time it
        // is shown.
        for (id in postIds) api("orders/add", """{"post_id":$id}""")
        val main = AppRunner.next(AppRunner.launch()) as FragmentActivity
        main.findViewById<BaseBottomNavigation>(R.id.bottomNavigationView).selectedItemId = R.id.basket
        return main
    }

    /** Waits for the app to open a page in the browser (an ACTION_VIEW intent) and returns its address. */
    private fun browserUrl(main: Activity): String {
        var intent: Intent? = null
        // Each poll takes the next recorded start. Starts that are not ACTION_VIEW are dropped
        // here and are gone for later checks.
        AppRunner.waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { intent = it } != null }
        return intent!!.dataString!!
    }

    /** Total, discount and payable as the current screen shows them. */
    private fun totals(main: FragmentActivity) = listOf(R.id.tvTotalPrice, R.id.tvDiscountPrice, R.id.tvPaymentPrice)
        .map { latin(current(main)!!.requireView().findViewById<TextView>(it).text.toString()) }

    /** The screen's texts with the app's Persian digits and separators written in Latin. */
    private fun texts(activity: Activity) = AppRunner.screenTexts(activity).map(::latin)

    /**
     * Persian digits map by offset: '۳' - '۰' = 3 gives '3', and the Persian thousands separator
     * becomes a comma, so "۱۲٬۰۰۰" reads "12,000".
     */
    private fun latin(text: String) =
        text.map { if (it in '۰'..'۹') '0' + (it - '۰') else if (it == '٬') ',' else it }.joinToString("")

    /**
     * Fragments come in the order they were added, so the last visible one is taken as the screen
     * on top.
     */
    private fun current(main: FragmentActivity): Fragment? =
        main.supportFragmentManager.fragments.lastOrNull { it.isVisible }

    /** Taps the visible view showing [text] (or its nearest clickable parent). */
    private fun click(activity: Activity, text: String) = AppRunner.tap(activity.window.decorView, text)

    /** The list row that shows [text]. */
    private fun rowOf(activity: Activity, text: String) = AppRunner.row(activity.window.decorView, text, ::latin)

    /** Calls the server stand-in as the signed-in user; returns the answer's data as JSON text. */
    private fun api(path: String, body: String?) = AppRunner.api(path, body).toString()
}
