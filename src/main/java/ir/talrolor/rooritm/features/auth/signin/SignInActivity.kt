/*
 * Shows a mobile-number sign-in screen where every edit of the number field re-checks whether the
 * login button may be enabled. Pressing login sends the number through the view model and observes
 * the returned LiveData, whose status drives the loading indicator and either a toast or a success
 * branch. On success the response decides whether the login, register or verification screen
 * opens, each with a shared-element transition. The guest button skips sign-in, opens the main
 * screen and finishes this one.
 */
package ir.talrolor.rooritm.features.auth.signin

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.features.auth.login.LoginActivity
import ir.talrolor.rooritm.features.auth.register.RegisterActivity
import ir.talrolor.rooritm.features.auth.verification.VerificationActivity
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.view.input.BaseMobileInput

import it.ctatuscolana.ctaapp.global.extension.onTextChanged

import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInActivity : BaseActivity() {
    /**
     * Resolved lazily through Koin, so it is first created when the login button is pressed.
     */
    private val mViewModel by viewModel<SignInViewModel>()

    companion object {
        fun start(mContext: Context, options: ActivityOptions) {
            val intent = Intent(mContext, SignInActivity::class.java)
            // The bundle carries the caller's scene-transition setup; the overload below starts
            // the screen without one.
            mContext.startActivity(intent, options.toBundle())
        }

        fun start(mContext: Context) {
            val intent = Intent(mContext, SignInActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        // Runs after setContentView because the watcher and click setup look their views up by id.
        init()
    }

    private fun init() {
        addWatcher()
        initClick()
    }

    // Login is enabled only for a 10-digit mobile number starting with 9
    private fun checkEnable(activity: SignInActivity) {
        // Reads the input on each change, so 9123456789 enables the button while 0912345678 or a
        // nine-digit value leaves it disabled.
        activity.findViewById<Button>(R.id.btnLogin).isEnabled =
            (activity.findViewById<BaseMobileInput>(R.id.etMobile).getText()
                .isNotEmpty() && activity.findViewById<BaseMobileInput>(R.id.etMobile)
                .getText().length == 10) && activity.findViewById<BaseMobileInput>(R.id.etMobile)
                .getText().startsWith("9")
    }

    private fun addWatcher() {
        // The button keeps its layout state until the first text change triggers this check.
        findViewById<BaseMobileInput>(R.id.etMobile).editText.onTextChanged {
            checkEnable(this@SignInActivity)
        }
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Clears the logo's transition name once the enter animation has finished, so later
        // transitions from this screen do not include it.
        ViewCompat.setTransitionName(findViewById<ImageView>(R.id.ivLogo), null)
    }

    private fun initClick() {
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            doSignInSms()
        }

        findViewById<Button>(R.id.btnGuest).setOnClickListener {
            MainActivity.start(this)
            // Finishing removes sign-in from the back stack, so back from the main screen does not
            // return here.
            finish()
        }
    }

    private fun doSignInSms() {
        // Each press calls signInSms again and observes the new LiveData for as long as this
        // activity is alive.
        mViewModel.signInSms(getLoginData()).observe(this, Observer {
            // Every status other than LOADING hides the indicator, including the statuses that
            // fall into the empty else branch.
            showLoading(it.status == CustomResult.Status.LOADING)
            when (it.status) {
                CustomResult.Status.SUCCESS -> {
                    it.data?.let { data -> manageOnSuccess(data) }
                }
                CustomResult.Status.ERROR -> {
                    // Uses the first message of the first error entry, and if any link in that
                    // chain is null the toast shows the text null.
                    toast(
                        this,
                        it.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
                CustomResult.Status.FAILD -> {
                    toast(this, it.failedMessage?.message.toString())
                }
                else -> {
                }
            }
        })
    }

    private fun manageOnSuccess(api: BaseApiModel<UserModel, SignInMetaModel>) {
        // Branches are checked in order: a full name goes to login, otherwise status 0 goes to
        // register, otherwise meta goes to verification, and if none match the screen stays as it
        // is.
        if (api.data?.fullName != null)
            goToLoginPage(api.data!!)
        else if (api.data?.status != null && api.data?.status == 0)
            // Register receives a newly built meta holding the returned phone number, not the
            // server's meta.
            goToRegisterPage(
                SignInMetaModel(
                    "0",
                    api.data?.phoneNumber,
                    0
                )
            )
        else if (api.meta != null)
            goToVerificationPage(api.meta!!)
    }

    private fun getLoginData(): SignInRequestModel {
        return SignInRequestModel(
            phoneNumber = findViewById<BaseMobileInput>(R.id.etMobile).getText()
        )
    }

    private fun showLoading(state: Boolean) {
        findViewById<View>(R.id.incLoading).visibility = if (state) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the guest button's space, so the layout does not shift
        // while loading.
        findViewById<Button>(R.id.btnGuest).visibility = if (state) View.INVISIBLE else View.VISIBLE
    }

    private fun goToLoginPage(data: UserModel) {
        // The destination screen must give its view the same transition name for the title to
        // animate across.
        val options = ActivityOptions.makeSceneTransitionAnimation(
            this, *arrayOf(
                Pair.create<View, String>(
                    findViewById<TextView>(
                        R.id.tvTitle
                    ), "authTitleTransitionName"
                )
            )
        )
        LoginActivity.start(this, options, data)
    }


    private fun goToVerificationPage(data: SignInMetaModel) {
        val options = ActivityOptions.makeSceneTransitionAnimation(
            this, *arrayOf(
                Pair.create<View, String>(
                    findViewById<TextView>(
                        R.id.tvTitle
                    ), "authTitleTransitionName"
                )
            )
        )
        VerificationActivity.start(this, options, data)
    }

    private fun goToRegisterPage(data: SignInMetaModel) {
        // Register animates the login button instead of the title, under its own transition name.
        val options = ActivityOptions.makeSceneTransitionAnimation(
            this, *arrayOf(
                Pair.create<View, String>(
                    findViewById<Button>(
                        R.id.btnLogin
                    ), "authBtnTransitionName"
                )
            )
        )
        RegisterActivity.start(this, options, data)
    }
}
