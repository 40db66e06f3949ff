/*
 * Drives the sign-in flows end to end under Robolectric. Each test launches the app through
 * AppRunner, types into and clicks real views, then checks which activity AppRunner.next reports
 * was started and what UserPref holds afterwards. The helpers chain together: signInWith reaches
 * the screen chosen for a phone, and verifiedNewUser continues through the SMS code step using the
 * code StubServer last recorded for that phone. Asynchronous work is awaited with
 * AppRunner.waitFor on visible state such as button text, dialogs or stored tokens, so the steps
 * must run in the order written.
 */
package ir.talrolor.rooritm.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import ir.talrolor.rooritm.AppRunner
import ir.talrolor.rooritm.AppTest
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.features.auth.login.LoginActivity
import ir.talrolor.rooritm.features.auth.register.RegisterActivity
import ir.talrolor.rooritm.features.auth.updatepassword.UpdatePasswordActivity
import ir.talrolor.rooritm.features.auth.verification.VerificationActivity
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.stub.server.StubServer
import ir.talrolor.rooritm.view.input.BaseMobileInput
import ir.talrolor.rooritm.view.input.BasePasswordInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AuthTest : AppTest() {
    /** From the app's start: the sign-in screen with [phone] typed in and sent. */
    private fun signInWith(phone: String): Activity {
        // AppRunner.next on the launched activity yields the sign-in screen. Calling next on that
        // screen then yields whatever the phone leads to: login, verification or register in these
        // tests.
        val signIn = AppRunner.next(AppRunner.launch())
        signIn.findViewById<BaseMobileInput>(R.id.etMobile).editText.setText(phone)
        signIn.findViewById<Button>(R.id.btnLogin).performClick()
        return AppRunner.next(signIn)
    }

    /**
     * Works only for views that are BasePasswordInput; the name field in
     * registerSetsNameAndPassword is a plain EditText and is set directly.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<BasePasswordInput>(id).editText.setText(text)

    /**
     * performClick returns true only when an OnClickListener ran, so a button with no listener
     * fails the test here instead of silently doing nothing.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<Button>(id).performClick())

    private fun Activity.typeCode(code: String?) {
        val fields = findViewById<ViewGroup>(R.id.layout)
        // The code boxes are the children of R.id.layout in order, and character i goes into child
        // i. A code longer than the child count, or a non-EditText child, throws. The !! makes a
        // missing code from StubServer.lastCode fail loudly rather than type nothing.
        code!!.forEachIndexed { i, c -> (fields.getChildAt(i) as EditText).setText(c.toString()) }
    }

    /**
     * The cast to a nullable DialogFragment returns null while the tag is absent, which lets
     * waitFor poll until the dialog appears. A receiver that is not a FragmentActivity throws on
     * the first cast.
     */
    private fun Activity.dialog(tag: String) =
        (this as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** A new phone: verified with the code from the stand-in's log, on the way to the register page. */
    private fun verifiedNewUser(phone: String): Activity {
        val verification = signInWith(phone)
        verification.typeCode(StubServer.lastCode(phone))
        verification.click(R.id.btnVerify)
        // Verifying is asynchronous, so the button text switching to create_account is the signal
        // that the code was accepted and that the second click will move on.
        AppRunner.waitFor { verification.findViewById<Button>(R.id.btnVerify).text == verification.getString(R.string.create_account) }
        verification.click(R.id.btnVerify)
        return AppRunner.next(verification)
    }

    @Test
    fun phoneOfKnownUserOpensPasswordLogin() {
        val signIn = AppRunner.next(AppRunner.launch())
        val mobile = signIn.findViewById<BaseMobileInput>(R.id.etMobile).editText
        mobile.setText("8120000001")
        // With this number typed the login button must stay disabled; the click is attempted only
        // after AppRunner.PHONE replaces it.
        assertFalse(signIn.findViewById<Button>(R.id.btnLogin).isEnabled)
        mobile.setText(AppRunner.PHONE)
        signIn.click(R.id.btnLogin)
        val login = AppRunner.next(signIn)
        assertEquals(LoginActivity::class.java, login.javaClass)
        // The login screen is expected to show the phone that was typed somewhere among its texts.
        assertTrue(AppRunner.screenTexts(login).contains(AppRunner.PHONE))
    }

    @Test
    fun verifiedPhoneWithoutAccountOpensRegister() {
        verifiedNewUser("9121112255")
        // A second sign-in with the same, already verified phone must go straight to register
        // without the SMS step.
        assertEquals(RegisterActivity::class.java, signInWith("9121112255").javaClass)
    }

    @Test
    fun guestGoesToMainWithoutToken() {
        val signIn = AppRunner.next(AppRunner.launch())
        signIn.click(R.id.btnGuest)
        assertEquals(MainActivity::class.java, AppRunner.next(signIn).javaClass)
        assertEquals("", UserPref.token)
    }

    @Test
    fun passwordLoginStoresTokenAndWrongPasswordShowsError() {
        val login = signInWith(AppRunner.PHONE)
        login.type(R.id.etPassword, "wrong1")
        login.click(R.id.btnLogin)
        // Both the fragment and its Dialog must exist and be showing before btnRetry is clicked to
        // dismiss it and try the right password.
        AppRunner.waitFor { login.dialog("AuthErrorDialog")?.dialog?.isShowing == true }
        login.dialog("AuthErrorDialog")!!.requireView().findViewById<Button>(R.id.btnRetry).performClick()
        login.type(R.id.etPassword, AppRunner.PASSWORD)
        login.click(R.id.btnLogin)
        assertEquals(MainActivity::class.java, AppRunner.next(login).javaClass)
        assertTrue(UserPref.token.isNotEmpty())
    }

    @Test
    fun smsCodeVerifiesNewPhoneAfterAWrongCode() {
        val phone = "9121112233"
        val verification = signInWith(phone)
        assertEquals(VerificationActivity::class.java, verification.javaClass)
        val countdown = verification.getString(R.string.remaining_time_until_the_validation_code_is_sent_title)
        // Seeing the countdown text shows that the first code request has finished, so lastCode
        // now returns that first code.
        AppRunner.waitFor { AppRunner.screenTexts(verification).any { it.startsWith(countdown) } }
        val sent = StubServer.lastCode(phone)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180)) // the countdown ends
        verification.click(R.id.btnResendCode) // a new code is sent
        // Two conditions must hold: StubServer recorded a different code, and the loading overlay
        // is gone. Together they show the resend round trip is complete before typing.
        AppRunner.waitFor { StubServer.lastCode(phone) != sent && verification.findViewById<View>(R.id.incLoading).visibility == View.GONE }
        verification.typeCode("00000")
        verification.click(R.id.btnVerify)
        // A rejected code turns the verify button into a retry button, and the next click requests
        // another code.
        AppRunner.waitFor { verification.findViewById<Button>(R.id.btnVerify).text == verification.getString(R.string.retry) }
        verification.click(R.id.btnVerify) // retry: a new code is sent
        // The cleared tag on the button signals that the retry request is done and the newest code
        // can be read.
        AppRunner.waitFor { verification.findViewById<Button>(R.id.btnVerify).tag == null }
        verification.typeCode(StubServer.lastCode(phone))
        verification.click(R.id.btnVerify)
        // A non-empty limitToken in UserPref marks an accepted code. The button then changes to
        // create_account before the final click opens register.
        AppRunner.waitFor { UserPref.limitToken.isNotEmpty() }
        AppRunner.waitFor { verification.findViewById<Button>(R.id.btnVerify).text == verification.getString(R.string.create_account) }
        verification.click(R.id.btnVerify)
        assertEquals(RegisterActivity::class.java, AppRunner.next(verification).javaClass)
    }

    @Test
    fun registerSetsNameAndPassword() {
        val register = verifiedNewUser("9121112244")
        register.findViewById<EditText>(R.id.etName).setText("Sara")
        register.type(R.id.etPasswordNew, "secret1")
        register.type(R.id.etPasswordNewConfirm, "secret1")
        register.click(R.id.btnCompleteProfile)
        assertEquals(MainActivity::class.java, AppRunner.next(register).javaClass)
        // Completing the profile must empty limitToken.
        assertEquals("", UserPref.limitToken)
        AppRunner.signIn("9121112244", "secret1") // the stand-in now holds the account
        // This is read after the fresh AppRunner.signIn, so it reflects the model that sign-in
        // stored rather than anything left from registration.
        assertEquals("Sara", UserPref.userModel?.fullName)
    }

    @Test
    fun forgottenPasswordIsReplaced() {
        val login = signInWith(AppRunner.PHONE)
        // The forgotten-password path skips the phone screen and sends a code to the phone already
        // entered.
        login.click(R.id.btnForgetPassword)
        val verification = AppRunner.next(login)
        verification.typeCode(StubServer.lastCode(AppRunner.PHONE))
        verification.click(R.id.btnVerify)
        // Unlike the new-user path, there is no wait for the create_account text; the second click
        // comes once limitToken is set.
        AppRunner.waitFor { UserPref.limitToken.isNotEmpty() }
        verification.click(R.id.btnVerify)
        val update = AppRunner.next(verification)
        assertEquals(UpdatePasswordActivity::class.java, update.javaClass)
        update.type(R.id.etPasswordNew, "newpass")
        update.type(R.id.etPasswordNewConfirm, "newpass")
        update.click(R.id.btnUpdatePass)
        // The success dialog is awaited by its tag before next is asked for the following
        // activity.
        AppRunner.waitFor { update.dialog("AuthSuccessDialog") != null }
        assertEquals(MainActivity::class.java, AppRunner.next(update).javaClass)
        // The sign-in succeeding with the new password is the check that the password was
        // replaced.
        AppRunner.signIn(AppRunner.PHONE, "newpass")
    }

    @Test
    fun storedUserGoesFromSplashToMain() {
        AppRunner.signIn()
        // The valid token is kept so it can be put back before Retry is tapped.
        val token = UserPref.token
        UserPref.token = "expired" // the settings request fails: the splash tells why and offers to try again
        val splash = AppRunner.launch()
        AppRunner.waitFor { "Retry" in AppRunner.screenTexts(splash) }
        UserPref.token = token
        // The valid token is restored first, so the repeated settings request succeeds and main
        // opens.
        AppRunner.tap(splash.window.decorView, "Retry")
        assertEquals(MainActivity::class.java, AppRunner.next(splash).javaClass)
    }

    @Test
    fun newerReleaseShowsUpdateDialogOptionalThenForced() {
        AppRunner.signIn()
        // With these release numbers the splash shows the optional update dialog, and cancelling
        // it still leads to main.
        StubServer.setAndroidRelease(1, 4)
        val splash = AppRunner.launch()
        AppRunner.waitFor { splash.dialog("ALERT_DIALOG") != null }
        assertEquals("Update available", splash.dialog("ALERT_DIALOG")!!.requireView().findViewById<TextView>(R.id.tvTitle).text)
        splash.dialog("ALERT_DIALOG")!!.requireView().findViewById<Button>(R.id.btnCancel).performClick()
        assertEquals(MainActivity::class.java, AppRunner.next(splash).javaClass)
        // With both numbers equal, cancel finishes the splash instead of continuing.
        StubServer.setAndroidRelease(4, 4)
        val forced = AppRunner.launch()
        AppRunner.waitFor { forced.dialog("ALERT_DIALOG") != null }
        forced.dialog("ALERT_DIALOG")!!.requireView().findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(forced.isFinishing)
        val app = forced.application
        // The shadow package info is edited so that the installed versionCode equals the release,
        // and the next launch shows no dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 4 // the installed build is that release
        val current = AppRunner.launch()
        // This is checked through the shadow's next started activity rather than AppRunner.next,
        // polling until it names MainActivity.
        AppRunner.waitFor { shadowOf(current).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }
}
