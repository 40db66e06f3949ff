/*
 * Shows the splash screen, waits about one second, then sends a signed-out user to sign-in with a
 * shared logo transition or loads settings through SplashViewModel's flow. A successful result
 * updates the notification flag, the stored user and the wallet balance in preferences. A version
 * check then shows an update dialog or opens MainActivity. attachBaseContext applies the saved
 * locale before the layout inflates, and the activity finishes itself once stopped.
 */
package ir.talrolor.rooritm.features.splash

import android.app.ActivityOptions
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Pair
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.Android
import ir.talrolor.rooritm.data.model.NotificationModel
import ir.talrolor.rooritm.data.model.WalletModel
import ir.talrolor.rooritm.features.alertdialog.AlertDialog
import ir.talrolor.rooritm.features.alertdialog.AlertDialogType
import ir.talrolor.rooritm.features.auth.signin.SignInActivity
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.global.GlobalFunction

import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {

    private val mViewModel by viewModel<SplashViewModel>()
    private var mTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init() {
        initTimer()
    }

    override fun attachBaseContext(newBase: Context) {
        val oldConfig = newBase.resources.configuration
        val newConfig = Configuration(oldConfig)
        newConfig.uiMode = 0
        newBase.createConfigurationContext(newConfig)

        // Sets the saved language as the process default and on the resources before super, so
        // strings loaded here use it.
        val userLocale = Setting.userLocale
        val locale = Locale(userLocale)
        Locale.setDefault(locale)
        newConfig.setLocale(locale)
        newBase.resources.updateConfiguration(newConfig, newBase.resources.displayMetrics)
        super.attachBaseContext(newBase)
    }

    private fun initTimer() {
        // Counts down 1000 ms. onTick does nothing, so only onFinish matters, and it routes the
        // user.
        mTimer = object : CountDownTimer(1 * 1000, 4000) {
            override fun onTick(p0: Long) {}

            override fun onFinish() {
                if (UserPref.userIsLogin()) {
                    fetchData()
                } else {
                    SignInActivity.start(
                        this@SplashActivity,
                        ActivityOptions.makeSceneTransitionAnimation(
                            this@SplashActivity,
                            Pair.create(findViewById<ImageView>(R.id.ivLogo), "appLogo")
                        )
                    )
                }
            }
        }.start()
    }

    private fun fetchData() {

        // Collecting inside lifecycleScope ties the request to this activity, so collection stops
        // when the activity is destroyed.
        lifecycleScope.launch {
            mViewModel.getSettings().collect {
                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        val data = it.data?.data
                        // A success with no payload does nothing and leaves the splash on screen.
                        if (data != null) {

                            //Check Notifications
                            checkNotifications(data.notifications)

                            val user = data.user
                            UserPref.userModel = user
                            checkWallet(user.wallets)

                            checkVersion(data.settings.releases.android)
                        }
                    }
                    CustomResult.Status.LOADING -> {

                    }
                    // Shows an error view over the content, using the first server message or else
                    // the failure's message. Retry calls fetchData again, which starts a fresh
                    // collection.
                    CustomResult.Status.ERROR, CustomResult.Status.FAILD ->
                        findViewById<ViewGroup>(android.R.id.content).setErrorLayout(
                            this@SplashActivity, true,
                            it.errorMessage?.first()?.messages?.first()?.message ?: it.failedMessage?.message.toString()
                        ) { fetchData() }
                    else -> {}
                }
            }
        }

    }

    private fun checkVersion(androidRelease: Android) {
        val cVersionCode: Int = packageManager.getPackageInfo(packageName, 0).versionCode
        // Example with minVer 8 and maxVer 10: version 7 gets the required-update text, version 9
        // gets the optional text, and version 10 or more goes straight to MainActivity.
        if (cVersionCode < androidRelease.maxVer) {
            val hasMinVer = cVersionCode < androidRelease.minVer
            val mTitle =
                if (hasMinVer) androidRelease.updateRequiredTitle else androidRelease.updateAvailableTitle
            val mMsg =
                if (hasMinVer) androidRelease.updateRequiredMsg else androidRelease.updateAvailableMsg
            // The third argument is true only for the optional update. In the second callback, a
            // required update closes the app's task, while an optional one continues to
            // MainActivity.
            AlertDialog(mTitle ?: "", mMsg ?: "", !hasMinVer, AlertDialogType.CONFIRM, false,
                getString(R.string.download),
                {
                    GlobalFunction.getInstance()
                        .openBrowser(this@SplashActivity, androidRelease.updateUrl)
                }, {
                    if (hasMinVer) {
                        finishAffinity()
                    } else {
                        MainActivity.start(this@SplashActivity)
                        finish()
                    }
                })
                .show(supportFragmentManager, "ALERT_DIALOG")
        } else {
            MainActivity.start(this@SplashActivity)
            finish()
        }
    }

    private fun checkNotifications(notifications: ArrayList<NotificationModel>) {
        // True when at least one notification is unread. An empty list gives false.
        Setting.haveNewNotification = notifications.firstOrNull { !it.isRead } != null
    }

    private fun checkWallet(wallets: List<WalletModel>?) {
        // Only the first wallet's balance is stored. With no wallets, the previously stored amount
        // stays.
        if (!wallets.isNullOrEmpty()) {
            UserPref.setWalletAmount(wallets[0].balance)
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishing on stop removes the splash once the next screen covers it.
        finishAfterTransition()
    }

    override fun onDestroy() {
        // Cancelling keeps a pending onFinish from navigating after the activity is gone.
        mTimer?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        finishAffinity()
    }
}
