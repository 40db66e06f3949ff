package ir.talrolor.rooritm.features.auth.login

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ryfa.spannablewords.SpannableWords

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.LoginRequestModel
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.features.auth.dialog.AuthErrorDialog
import ir.talrolor.rooritm.features.auth.verification.VerificationActivity
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.global.extension.loadImage
import ir.talrolor.rooritm.view.input.BasePasswordInput

import it.ctatuscolana.ctaapp.global.extension.onTextChanged

import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {

    private lateinit var mUserModel: UserModel

    private val mViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()
    }

    /**
     * init() func used to init page attribute
     * @param -
     * @return -
     * */
    private fun init() {
        // The "data" extra is required. Without it mUserModel stays uninitialized and
        // initUserData() throws on first access.
        intent.extras?.let {
            it.getSerializable("data")?.let {
                mUserModel = it as UserModel
            }
        }
        // initUserData() runs after the extras are read because it reads mUserModel.
        addWatcher()
        initClick()
        initUserData()
    }

    /**
     * addWatcher() func is used to enable or disable button base on user input changes
     * @param -
     * @return -
     * */
    private fun addWatcher() {

        fun checkEnable(){
            // A whitespace-only password keeps the button disabled, but the untrimmed text is what
            // gets sent. This check runs only on text changes, so the button's state before any
            // typing comes from the layout.
            findViewById<Button>(R.id.btnLogin).isEnabled = findViewById<BasePasswordInput>(R.id.etPassword).getText().trim().length > 0
        }

        findViewById<BasePasswordInput>(R.id.etPassword).editText.onTextChanged {
            checkEnable()
        }
    }

    /**
     * initUserData() func is used to init view attribute and container
     * @param -
     * @return -
     * */
    private fun initUserData(){
        findViewById<TextView>(R.id.tvUserMobile).text = mUserModel.phoneNumber
        findViewById<TextView>(R.id.tvUserName).text = mUserModel.fullName
        findViewById<ImageView>(R.id.ivUserAvatar).loadImage(mUserModel.avatar)

        findViewById<TextView>(R.id.tvTitle).text = SpannableWords()
            .append(mUserModel.fullName, ForegroundColorSpan(resources.getColor(R.color.primaryLavenderBlue)))
            .append(" ${getString(R.string.dear_user_please_enter_your_account_password)}")
    }

    /**
     * initClick() func is used to init click listener
     * @param -
     * @return -
     * */
    private fun initClick(){
        findViewById<Button>(R.id.btnLogin).setOnClickListener { doLogin() }
        findViewById<Button>(R.id.btnForgetPassword).setOnClickListener { requestForget() }
    }

    /**
     * doLogin() func is used to send login request to server and do login with insert password from user
     * @param -
     * @return -
     * */
    private fun doLogin(){
        mViewModel.login(
            LoginRequestModel(
                phoneNumber = mUserModel.phoneNumber.orEmpty(),
                password = findViewById<BasePasswordInput>(R.id.etPassword).getText()
            )
        ).observe(this){
            // Every status other than LOADING hides the loading view, including the else branch.
            showLoading(it.status == CustomResult.Status.LOADING)
            when(it.status){
                CustomResult.Status.ERROR -> {
                    manageOnError()
                }
                CustomResult.Status.FAILD -> {
                    // If failedMessage or its message is null, the template shows the literal text
                    // "null".
                    toast(this, "${it.failedMessage?.message}")
                }
                CustomResult.Status.SUCCESS -> {
                    // A SUCCESS result with null data does nothing.
                    it.data?.let {
                        manageOnSuccess(it)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * manageOnError() func is used to show alert dialog if server response return a error
     * @param -
     * @return -
     * */
    private fun manageOnError(){
        // The retry callback is empty, so retry only closes the dialog and the user must tap login
        // again.
        AuthErrorDialog {
        }.show(supportFragmentManager, "AuthErrorDialog")
    }

    /**
     * showLoading() func is used to show and hide loading
     * @param loading the boolean param inform if should show loading or not
     * @return -
     * */
    private fun showLoading(loading: Boolean){
        findViewById<View>(R.id.incLoading).visibility = if(loading) View.VISIBLE else View.GONE
    }

    /**
     * manageOnSuccess() func is used to manage page when request success
     * @param model response model
     * @return -
     * */
    private fun manageOnSuccess(model: BaseApiModel<UserModel, VerificationMetaModel>){
        // The user data and token are saved before MainActivity starts.
        mViewModel.saveUserData(model)

        MainActivity.start(this)
        // Finishes this activity and those below it in the task, so back cannot return to login.
        finishAffinity()
    }

    /**
     * requestForget() func is used to send password request to server
     * @param -
     * @return -
     * */
    private fun requestForget(){
        mViewModel.forgetRequest(
            SignInRequestModel(phoneNumber = mUserModel.phoneNumber.orEmpty())
        ).observe(this){
            showLoading(it.status == CustomResult.Status.LOADING)
            when(it.status){
                CustomResult.Status.ERROR -> {
                    // Shows only the first message of the first error entry. first() throws if
                    // either list is empty.
                    toast(this, "${it.errorMessage?.first()?.messages?.first()?.message}")
                }
                CustomResult.Status.FAILD -> {
                    toast(this, "${it.failedMessage?.message}")
                }
                CustomResult.Status.SUCCESS -> {
                    it.data?.let {
                        manageOnRequestForgetSuccess(it)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * manageOnRequestForgetSuccess() func is used to manage page when request forget success
     * @param model response model
     * @return -
     * */
    private fun manageOnRequestForgetSuccess(model: BaseApiModel<UserModel, SignInMetaModel>){
        // Shared-element transitions need these names to match the ones set on the target views in
        // the started activity.
        val optionActivityTransition = ActivityOptions.makeSceneTransitionAnimation(
            this,
            android.util.Pair(
                this.findViewById<Button>(R.id.btnLogin),
                "authBtnTransitionName"
            ),
            android.util.Pair(
                this.findViewById<Button>(R.id.btnForgetPassword),
                "helpButtonTransitionName"
            ),
        )

        // The user from this screen is passed along with the meta from the forget response.
        VerificationActivity.start(this, optionActivityTransition, mUserModel, model.meta)
    }

    companion object {
        /**
         * @param mContext Context param are main part of using UI class
         * @param options option are UI animation or transition which we want to use using activity
         * LoginActivity with param option
         * @param userModel userModel instance of UserModel class
         * @return -
         *
         * start LoginActivity class with options params
         * */
        fun start(mContext: Context, options: ActivityOptions, userModel: UserModel){
            val i = Intent(mContext, LoginActivity::class.java)
            // The key must match the "data" key read in init().
            i.putExtra("data", userModel)
            mContext.startActivity(i, options.toBundle())
        }

        /**
         * @param mContext Context param are main part of using UI class
         * @return -
         *
         * start LoginActivity class without options params
         * */
        fun start(mContext: Context){
            // This starts the screen without the "data" extra that init() requires.
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }
}
