/*
 * Screen where a user enters a full name and a new password twice, then submits them to update the
 * account. `start` passes a sign-in meta model as a serializable extra, and `init` reads it back
 * after the layout is set. Text watchers on the three inputs re-evaluate whether the submit button
 * is enabled. A click sends the data through the view model's `updateUser` and observes the
 * result. A loading status toggles an overlay, success saves the user and opens the main screen,
 * and an error or failure shows a toast.
 */
package ir.talrolor.rooritm.features.auth.register

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.features.auth.updatepassword.UpdateAuthUserViewModel
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.view.input.BasePasswordInput
import it.ctatuscolana.ctaapp.global.extension.onTextChanged
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterActivity : BaseActivity() {
    companion object {
        /**
         * Puts the meta model under the "data" key and starts the screen with the transition
         * bundle built from the given options.
         */
        fun start(
            mContext: Context,
            options: ActivityOptions,
            mMetaModel: SignInMetaModel
        ) {
            Intent(mContext, RegisterActivity::class.java).apply {
                putExtra("data", mMetaModel)
            }.also {
                mContext.startActivity(it, options.toBundle())
            }
        }
    }

    private lateinit var mMetaModel: SignInMetaModel
    private val mViewModel by viewModel<UpdateAuthUserViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        init()
    }

    private fun init() {
        // The key must match the one used in `start`; the cast throws if the extra is absent or of
        // another type.
        mMetaModel = intent?.extras?.getSerializable("data") as SignInMetaModel
        addWatcher()
        initClick()
    }

    // The button is enabled only when a name is entered and both passwords are filled and equal.
    private fun RegisterActivity.checkEnable() {
        findViewById<Button>(R.id.btnCompleteProfile).isEnabled =
            findViewById<EditText>(R.id.etName).text.trim().isNotEmpty()
                    && findViewById<BasePasswordInput>(R.id.etPasswordNew).getText().trim().isNotEmpty()
                    && findViewById<BasePasswordInput>(R.id.etPasswordNew).getText().trim() == findViewById<BasePasswordInput>(
                R.id.etPasswordNewConfirm
            ).getText().trim()
    }

    /**
     * Each field recomputes the button state on every edit, so the button follows changes in any
     * of the three fields; the password inputs expose an inner `editText` for the listener.
     */
    private fun addWatcher() {
        findViewById<EditText>(R.id.etName).onTextChanged {
            checkEnable()
        }
        findViewById<BasePasswordInput>(R.id.etPasswordNew).editText.onTextChanged {
            checkEnable()
        }
        findViewById<BasePasswordInput>(R.id.etPasswordNewConfirm).editText.onTextChanged {
            checkEnable()
        }
    }

    private fun initClick() {
        findViewById<Button>(R.id.btnCompleteProfile)
            .setOnClickListener {
                doUpdatePassword()
            }
    }

    /**
     * Sends the trimmed name and the password as typed; every emission of the observed result runs
     * the status handling below.
     */
    private fun doUpdatePassword() {
        mViewModel.updateUser(
            UpdateUserModel(
                fullName = findViewById<EditText>(R.id.etName).text.trim().toString(),
                password = findViewById<BasePasswordInput>(R.id.etPasswordNew).getText()
            )
        ).observe(this) {
            // The overlay is visible only while loading, so any other status hides it before its
            // outcome is handled.
            showLoading(it.status == CustomResult.Status.LOADING)
            when (it.status) {
                CustomResult.Status.SUCCESS -> {
                    // A success carrying no data leaves the screen as it is.
                    it.data?.let {
                        manageOnSuccess(it)
                    }
                }
                CustomResult.Status.ERROR -> {
                    // Only the first message of the first error entry is shown; `toString` turns a
                    // missing one into "null".
                    toast(
                        this,
                        it.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
                CustomResult.Status.FAILD -> {
                    toast(this, it.failedMessage?.message.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * User data is saved before navigating; `finishAffinity` then closes this activity and those
     * below it in the task.
     */
    private fun manageOnSuccess(data: BaseApiModel<UserModel, VerificationMetaModel>) {
        mViewModel.saveUserData(data)
        MainActivity.start(this)
        finishAffinity()
    }

    private fun showLoading(loading: Boolean) {
        findViewById<View>(R.id.incLoading).visibility = if (loading) View.VISIBLE else View.GONE
    }

}
