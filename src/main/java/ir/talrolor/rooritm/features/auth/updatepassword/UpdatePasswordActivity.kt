/*
 * Shows the signed-in user's name, phone number and avatar, taken from the launching intent, and
 * asks for a new password entered twice. The update button is enabled only when both entries
 * match. A click sends the update through UpdateAuthUserViewModel and observes the returned
 * LiveData to show or hide the loading overlay and to toast errors. On success the returned user
 * and token are saved, a success dialog is shown, and after three seconds the task is cleared and
 * MainActivity opens.
 */
package ir.talrolor.rooritm.features.auth.updatepassword

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.ryfa.spannablewords.SpannableWords

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseActivity
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.features.auth.dialog.AuthSuccessDialog
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.global.extension.loadImage
import ir.talrolor.rooritm.view.input.BasePasswordInput

import it.ctatuscolana.ctaapp.global.extension.onTextChanged

import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdatePasswordActivity : BaseActivity() {
  /**
   * Resolved through Koin on first access.
   */
  private val mViewModel by viewModel<UpdateAuthUserViewModel>()

  /**
   * Filled from the "data" extra in init. Both initUserData and doUpdatePassword read it.
   */
  private lateinit var mUserModel: UserModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_update_password)
    init()
  }

  private fun init() {
    if (intent != null) intent.extras?.let {
      // The extra is cast to UserModel, so the launcher must put a UserModel under "data", as the
      // first start overload does.
      it.getSerializable("data")?.let {
        mUserModel = it as UserModel
      }
    }
    addWatcher()
    initClick()
    initUserData()
  }

  private fun addWatcher() {

    // Both fields run the same check, so editing either one re-evaluates the button.
    findViewById<BasePasswordInput>(R.id.etPasswordNew).getEditText().onTextChanged {
     checkEnable(this)
    }
    findViewById<BasePasswordInput>(R.id.etPasswordNewConfirm).getEditText().onTextChanged {
      checkEnable(this)
    }
  }

  // The update button is enabled only when the new password is non-blank and matches its confirmation
  private fun checkEnable(activity:UpdatePasswordActivity){
    // Both values are trimmed before comparing. For example, "abc " and "abc" enable the button,
    // while two empty fields keep it disabled. The value sent in doUpdatePassword is the untrimmed
    // field text.
    activity.findViewById<Button>(R.id.btnUpdatePass).isEnabled =
      activity.findViewById<BasePasswordInput>(R.id.etPasswordNew).getText().trim().isNotEmpty()
          && activity.findViewById<BasePasswordInput>(R.id.etPasswordNew).getText().trim()==
          activity.findViewById<BasePasswordInput>(R.id.etPasswordNewConfirm).getText().trim()

  }
  private fun initUserData() {
    findViewById<TextView>(R.id.tvUserMobile).text = mUserModel.phoneNumber
    findViewById<TextView>(R.id.tvUserName).text = mUserModel.fullName
    findViewById<ImageView>(R.id.ivUserAvatar).loadImage(mUserModel.avatar)

    // The user's full name is coloured lavender blue, followed by a space and the localized
    // prompt.
    val spannableText = SpannableWords().append(
      mUserModel.fullName, ForegroundColorSpan(
        resources.getColor(R.color.primaryLavenderBlue)
      )
    ).append(
      " " + getString(R.string.dear_user_please_update_your_account_password)
    )

    findViewById<TextView>(R.id.tvTitle).text = spannableText

  }

  private fun initClick() {
    findViewById<Button>(R.id.btnUpdatePass).setOnClickListener {
      doUpdatePassword()
    }
  }

  private fun doUpdatePassword() {
    val user = mUserModel.fullName
    val pass = findViewById<BasePasswordInput>(R.id.etPasswordNew).getText()
    // The full name is the first argument and the new password the second.
    val model = UpdateUserModel(user, pass)

    // Each click calls updateUser again and adds a new observer bound to this activity's
    // lifecycle.
    mViewModel.updateUser(model).observe(this) {

      // The overlay is shown only while the status is LOADING. Any other status hides it.
      showLoading(it.status == CustomResult.Status.LOADING)

      when (it.status) {
        CustomResult.Status.ERROR -> {
          // Shows only the first message of the first error entry.
          toast(this, it.errorMessage?.first()?.messages?.first()?.message.toString())
        }
        CustomResult.Status.SUCCESS -> {
          it.data?.let {
            manageOnSuccess(it)
          }
        }
        // FAILD carries its text in failedMessage rather than in errorMessage. Statuses not
        // handled here only toggle the loading overlay.
        CustomResult.Status.FAILD -> {
          toast(this, it.failedMessage?.message.toString())
        }
        else -> {}
      }
    }
  }

  private fun manageOnSuccess(model: BaseApiModel<UserModel, VerificationMetaModel>) {
    // The user and token are saved before the dialog's delayed navigation to MainActivity.
    mViewModel.saveUserData(model)
    showSuccessDialog()
  }

  private fun showLoading(loading: Boolean) {
    findViewById<View>(R.id.incLoading).isVisible = loading
  }

  private fun showSuccessDialog() {
    val dialog = AuthSuccessDialog()
    dialog.show(supportFragmentManager, "AuthSuccessDialog")
    // After 3000 ms the dialog is dismissed and finishAffinity closes this activity and those
    // below it in the task. MainActivity is then started from this context.
    Handler().postDelayed(Runnable {
      dialog.dismissNow()
      finishAffinity()
      MainActivity.start(this)

    }, 3000)
  }


  companion object {
    /**
     * Puts userModel under the "data" key that init reads and starts with the given transition
     * options.
     */
    fun start(mContext: Context, options: ActivityOptions, userModel: UserModel) {
      val intent = Intent(mContext, UpdatePasswordActivity::class.java)
      intent.putExtra("data", userModel)
      mContext.startActivity(intent, options.toBundle())
    }

    /**
     * Launches with default options and no extras.
     */
    fun start(mContext: Context) {
      val intent = Intent(mContext, UpdatePasswordActivity::class.java)
      mContext.startActivity(intent)
    }

  }
}
