/*
 * Runs the SMS-code check for two flows, registration and forgotten password. The two start
 * helpers put a page type, the sign-in meta and, for the password flow only, a user model into the
 * intent. onCreate reads these, fills the UI and starts a countdown whose length comes from the
 * meta timeout. The verify button acts as a three-state control through its tag: with no tag it
 * submits the code, with FAILED it asks for a new SMS, and with SUCCESS it moves on to the
 * register or update-password screen. Each network call is a LiveData from the view model, and its
 * status drives the loading overlay and the UI state.
 */
package ir.talrolor.rooritm.features.auth.verification

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.ryfa.spannablewords.SpannableWords
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.features.auth.register.RegisterActivity
import ir.talrolor.rooritm.features.auth.updatepassword.UpdatePasswordActivity
import ir.talrolor.rooritm.global.extension.loadImage
import ir.talrolor.rooritm.global.util.convertMillisToSecond
import ir.talrolor.rooritm.view.input.BaseVerifyInput
import it.ctatuscolana.ctaapp.global.extension.color
import it.ctatuscolana.ctaapp.global.extension.disable
import it.ctatuscolana.ctaapp.global.extension.enable
import it.ctatuscolana.ctaapp.global.extension.gone
import it.ctatuscolana.ctaapp.global.extension.invisible
import it.ctatuscolana.ctaapp.global.extension.string
import it.ctatuscolana.ctaapp.global.extension.visible
import kotlin.collections.first
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerificationActivity : BaseActivity() {

    companion object {
        /**
         * Registration entry point: it writes only "type" and "data", so mUserModel is never set
         * on this path and must be read only when the page type is FORGET_PASSWORD.
         */
        fun start(
            mContext: Context,
            options: ActivityOptions,
            meta: SignInMetaModel
        ) {
            val targetIntent = Intent(mContext, VerificationActivity::class.java)
            targetIntent.putExtra("type", VerificationPageType.REGISTER)
            targetIntent.putExtra("data", meta)

            mContext.startActivity(targetIntent, options.toBundle())
        }

        /**
         * Forgotten-password entry point: it also stores the user model under "data2", which
         * initBundle reads only for this page type.
         */
        fun start(
            mContext: Context,
            options: ActivityOptions,
            userModel: UserModel,
            meta: SignInMetaModel
        ) {
            val targetIntent = Intent(mContext, VerificationActivity::class.java)
            targetIntent.putExtra("type", VerificationPageType.FORGET_PASSWORD)
            targetIntent.putExtra("data", meta)
            targetIntent.putExtra("data2", userModel)

            mContext.startActivity(targetIntent, options.toBundle())
        }
    }

    /**
     * Markers stored in btnVerify's tag. onVerifyClicked compares against them with ==, which is
     * equals for Kotlin strings, so a tag set from these fields matches them.
     */
    private val TAG_BUTTON_SUCCESS = "SUCCESS"
    private val TAG_BUTTON_FAILED = "FAILED"


    private val mViewModel: VerificationViewModel by viewModel()

    /**
     * Filled by initBundle. If the extras are missing they stay unset, and the first read in
     * initUserData throws UninitializedPropertyAccessException.
     */
    private lateinit var mPageType: VerificationPageType
    private lateinit var mMetaModel: SignInMetaModel
    private lateinit var mUserModel: UserModel
    private lateinit var mTimer: CountDownTimer
    /**
     * Counts timer ticks since the last startTimer. It is written straight into pbTimer's
     * progress, whose max is the timeout in seconds.
     */
    private var mProgressCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)

        init()
    }


    /**
     * Order matters here. initBundle must run first because initUserData reads mPageType and
     * initTimer reads mMetaModel.timeout. initTimer must also come before startTimer, which calls
     * start on the lateinit mTimer.
     */
    private fun init() {
        initBundle()
        initUserData()
        initTimer()
        startTimer()
        initClick()
        verifyCodeTextChangeListener()
    }

    private fun initBundle() {
        intent?.extras?.let {
            // These are non-null casts, so an absent key yields null and the cast throws rather
            // than leaving a default.
            mPageType = it.getSerializable("type") as VerificationPageType
            mMetaModel = it.getSerializable("data") as SignInMetaModel

            if (mPageType == VerificationPageType.FORGET_PASSWORD) {
                mUserModel = it.getSerializable("data2") as UserModel
            }
        }
    }

    /**
     * Clears the button's tag, text and selection so the next click goes to doVerify, and empties
     * the code input. recoverUiToNormal calls this again after a successful resend, so it serves
     * as both the first setup and the reset.
     */
    private fun initUserData() {
        findViewById<Button>(R.id.btnVerify).setSelected(false)
        findViewById<Button>(R.id.btnVerify).text =
            string(this@VerificationActivity, R.string.mobile_number_verification)
        findViewById<Button>(R.id.btnVerify).tag =null
        findViewById<BaseVerifyInput>(R.id.etVerifyCode).showDefault()
        findViewById<BaseVerifyInput>(R.id.etVerifyCode).clear()
        if (mPageType == VerificationPageType.FORGET_PASSWORD) {
            visible(findViewById<Group>(R.id.gpUserInfo))
            invisible(findViewById<LottieAnimationView>(R.id.ivHeader))

            findViewById<TextView>(R.id.tvUserMobile).text = mUserModel.phoneNumber
            findViewById<TextView>(R.id.tvUserName).text = mUserModel.fullName
            findViewById<ImageView>(R.id.ivUserAvatar).loadImage(mUserModel.avatar)

            // The title shows the user's full name in the accent colour, followed by the fixed
            // retrieval message.
            findViewById<TextView>(R.id.tvTitle).text = SpannableWords()
                .append(mUserModel.fullName, ForegroundColorSpan(color(this, R.color.primaryLavenderBlue)))
                .append(string(this, R.string.validation_code__sent_to_retrieve_password))

        } else {
            gone(findViewById<Group>(R.id.gpUserInfo))
            visible(findViewById<LottieAnimationView>(R.id.ivHeader))

            findViewById<LottieAnimationView>(R.id.ivHeader).apply {
                setAnimation(R.raw.login_avatar_motion)
                loop(true)
                playAnimation()
            }

            findViewById<TextView>(R.id.tvTitle).text =
                string(this, R.string.message_verification)
        }
    }

    /**
     * The button is enabled only while the input reports a complete code. The code text itself is
     * read later, in doVerify.
     */
    private fun verifyCodeTextChangeListener() {
        findViewById<BaseVerifyInput>(R.id.etVerifyCode).addTextChangeListener { isComplete, strVerifyCode ->
            findViewById<Button>(R.id.btnVerify).isEnabled = isComplete
        }
    }

    private fun initClick() {
        findViewById<Button>(R.id.btnVerify).setOnClickListener {
            onVerifyClicked()

        }

        // The timer restarts before the resend request is made, so the countdown begins again even
        // if the request then fails.
        findViewById<Button>(R.id.btnResendCode).setOnClickListener {
            startTimer()
            when (mPageType) {
                VerificationPageType.REGISTER -> retrySignInSms()
                VerificationPageType.FORGET_PASSWORD -> retryForgetSms()
            }
        }

        findViewById<Button>(R.id.btnWrongMobile).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Dispatches on the button tag. For example, after an ERROR result the tag is FAILED, so the
     * next click requests a new SMS instead of sending the same code again.
     */
    private fun onVerifyClicked() {
        val tag = findViewById<Button>(R.id.btnVerify).tag
        if (tag == TAG_BUTTON_FAILED) {
            // Retry
            when (mPageType) {
                VerificationPageType.REGISTER -> retrySignInSms()
                VerificationPageType.FORGET_PASSWORD -> retryForgetSms()
            }
        } else if (tag == TAG_BUTTON_SUCCESS) {
            // Redirect to next pages
            when (mPageType) {
                VerificationPageType.REGISTER -> goToRegisterPage()
                VerificationPageType.FORGET_PASSWORD -> goToUpdatePasswordPage()
            }
        } else {
            // check user code
            doVerify()
        }
    }

    /**
     * Example: a timeout of 60 gives a progress max of 60 and a CountDownTimer of 60000 ms ticking
     * every 1000 ms. Each tick adds one to mProgressCount and rebuilds the label from
     * millisUntilFinished.
     */
    private fun initTimer() {
        findViewById<ProgressBar>(R.id.pbTimer).max = mMetaModel.timeout

        mTimer = object : CountDownTimer(mMetaModel.timeout.times(1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mProgressCount++
                findViewById<ProgressBar>(R.id.pbTimer).progress = mProgressCount

                findViewById<TextView>(R.id.tvTimerTitle).text = SpannableWords()
                    .append(
                        string(
                            this@VerificationActivity,
                            R.string.remaining_time_until_the_validation_code_is_sent_title
                        )
                    )
                    .append(
                        " ${millisUntilFinished.convertMillisToSecond()} ", *arrayOf(
                            ForegroundColorSpan(resources.getColor(R.color.secondary)),
                            StyleSpan(Typeface.BOLD)
                        )
                    )
                    .append(
                        string(this@VerificationActivity, R.string.second),
                        StyleSpan(Typeface.BOLD)
                    )
            }

            // When the countdown ends, the timer block is hidden and llEndTimer is shown in its
            // place.
            override fun onFinish() {
                visible(findViewById<LinearLayout>(R.id.llEndTimer))
                gone(findViewById<RelativeLayout>(R.id.rlTimer))
            }
        }
    }

    /**
     * Resets the counter so the progress bar fills from zero again, and shows the timer block
     * instead of the end-of-timer layout.
     */
    private fun startTimer() {
        mProgressCount = 0
        gone(findViewById<LinearLayout>(R.id.llEndTimer))
        visible(findViewById<RelativeLayout>(R.id.rlTimer))
        mTimer.start()
    }

    /**
     * Each call starts a new observation of a fresh LiveData, bound to this activity's lifecycle.
     */
    private fun doVerify() {
        mViewModel.verify(
            mPageType,
            findViewById<BaseVerifyInput>(R.id.etVerifyCode).getText()
        ).observe(this) { result ->

            showLoading(result.status == CustomResult.Status.LOADING)

            // ERROR puts the page into the retry state. A SUCCESS result with null data changes
            // nothing. FAILD only shows a toast and leaves the button's tag as it was.
            when (result.status) {
                CustomResult.Status.ERROR -> manageOnError()
                CustomResult.Status.SUCCESS -> result.data?.let {
                    manageOnSuccess(it)
                }
                CustomResult.Status.FAILD -> {
                    toast(
                        this,
                        (result.failedMessage?.message).toString()
                    )
                }
                else -> {}
            }

        }
    }

    private fun showLoading(isShow: Boolean) {
        findViewById<View>(R.id.incLoading).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Setting the tag to FAILED makes the next click resend the SMS instead of verifying again.
     * The input switches to its error look.
     */
    private fun manageOnError() {
        gone(findViewById<Group>(R.id.gpUserInfo))

        findViewById<Button>(R.id.btnVerify).let {
            enable(it)
            it.text = string(this, R.string.retry)
            it.setSelected(true)
            it.tag = TAG_BUTTON_FAILED

        }
        findViewById<TextView>(R.id.tvTitle).text =
            string(this, R.string.error_invalid_code)
        findViewById<BaseVerifyInput>(R.id.etVerifyCode).showError()
    }

    /**
     * The user data is saved through the view model before any UI change. The input is then
     * disabled and the tag set to SUCCESS, so the next click navigates away.
     */
    private fun manageOnSuccess(response: BaseApiModel<UserModel, VerificationMetaModel>) {
        mViewModel.saveUserData(response)

        disable(findViewById<BaseVerifyInput>(R.id.etVerifyCode))
        gone(findViewById<Group>(R.id.gpUserInfo))

        findViewById<LottieAnimationView>(R.id.ivHeader).apply {
            visible(this)
            setAnimation(R.raw.success_page)
            loop(true)
            playAnimation()
        }

        findViewById<Button>(R.id.btnVerify).let {
            enable(it)
            findViewById<Button>(R.id.btnVerify).tag = TAG_BUTTON_SUCCESS

        }

        findViewById<TextView>(R.id.tvTitle).text =
            string(this, R.string.phon_number_registered_succeessfully)
        findViewById<BaseVerifyInput>(R.id.etVerifyCode).showSuccess()

        // The timer is cancelled and hidden because no resend is needed after a successful check.
        gone(findViewById<RelativeLayout>(R.id.rlTimer))
        mTimer.cancel()

        // For registration, the button text changes to the create-account label. For the password
        // flow, the title set a few lines above is replaced with the set-new-password text.
        if (mPageType == VerificationPageType.REGISTER) {
            findViewById<Button>(R.id.btnVerify).text =
                string(this@VerificationActivity, R.string.create_account)
        } else {
            findViewById<TextView>(R.id.tvTitle).text =
                string(this@VerificationActivity, R.string.set_new_password)
        }
    }

    /**
     * Uses a scene transition with btnVerify as the shared element named "authBtnTransitionName".
     * finish removes this screen from the back stack.
     */
    private fun goToRegisterPage() {
        val option = ActivityOptions.makeSceneTransitionAnimation(
            this,
            Pair.create<View, String>(
                findViewById<Button>(R.id.btnVerify),
                "authBtnTransitionName"
            )
        )
        RegisterActivity.start(
            this, option, mMetaModel
        )
        finish()
    }

    /**
     * Passes the user model from "data2" to UpdatePasswordActivity, so this path is reached only
     * when the page type is FORGET_PASSWORD.
     */
    private fun goToUpdatePasswordPage() {
        val option = ActivityOptions.makeSceneTransitionAnimation(
            this,
            Pair.create<View, String>(
                findViewById<Button>(R.id.btnVerify),
                "authBtnTransitionName"
            )
        )
        UpdatePasswordActivity.start(
            this, option, mUserModel
        )
        finish()
    }

    private fun retryForgetSms() {
        // A null phone number becomes an empty string and the request is still sent.
        // retrySignInSms instead returns without a request when the meta phone number is null.
        val phoneNumber = mUserModel.phoneNumber.orEmpty()

        val model = SignInRequestModel(
            phoneNumber = phoneNumber
        )

        mViewModel.forgetRequest(model).observe(this) { result ->
            showLoading(result.status == CustomResult.Status.LOADING)

            when (result.status) {
                CustomResult.Status.ERROR -> {
                    // Shows the first message of the first error entry. first() throws if either
                    // list is present but empty.
                    toast(
                        this,
                        (result.errorMessage?.first()?.messages?.first()?.message).toString()
                    )
                }
                CustomResult.Status.SUCCESS -> recoverUiToNormal()
                CustomResult.Status.FAILD -> {
                    toast(
                        this,
                        (result.failedMessage?.message).toString()
                    )
                }
                else -> {}
            }
        }
    }

    private fun retrySignInSms() {
        val phoneNumber = mMetaModel.phoneNumber ?: return

        val model = SignInRequestModel(phoneNumber = phoneNumber)

        mViewModel.signInSms(model).observe(this) { result ->
            showLoading(result.status == CustomResult.Status.LOADING)

            when (result.status) {
                CustomResult.Status.ERROR -> {
                    toast(
                        this,
                        (result.errorMessage?.first()?.messages?.first()?.message).toString()
                    )
                }
                // A successful resend resets the verify button and input through
                // recoverUiToNormal. An ERROR or FAILD result shows a toast and leaves the tag
                // unchanged.
                CustomResult.Status.SUCCESS -> recoverUiToNormal()
                CustomResult.Status.FAILD -> {
                    toast(
                        this,
                        (result.failedMessage?.message).toString()
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Resets the button, input, title and header. When the resend came from btnResendCode, the
     * timer was already restarted there; the FAILED-tag path does not restart it.
     */
    private fun recoverUiToNormal() {
        initUserData()
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        mTimer.cancel()
        super.onDestroy()
    }
}
