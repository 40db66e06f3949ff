/*
 * Checks a first start with no stored user: the launcher activity is the splash screen, the next
 * activity it starts is sign-in, and sign-in shows some text.
 */
package ir.talrolor.rooritm

import ir.talrolor.rooritm.features.auth.signin.SignInActivity
import ir.talrolor.rooritm.features.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun newUserGoesFromSplashToSignIn() {
        val splash = AppRunner.launch()
        assertEquals(SplashActivity::class.java, splash.javaClass)
        val signIn = AppRunner.next(splash)
        assertEquals(SignInActivity::class.java, signIn.javaClass)
        assertTrue(AppRunner.screenTexts(signIn).isNotEmpty())
    }
}
