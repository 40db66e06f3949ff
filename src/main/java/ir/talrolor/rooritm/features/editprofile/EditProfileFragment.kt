/*
 * Lets the signed-in user change their full name and, optionally, their password. Setup fills the
 * fields from the stored user preferences and wires the back and submit buttons. Submit validates
 * the inputs and builds an UpdateUserModel, which is sent through the view model. The observed
 * result of that call drives a loading overlay and a toast for success, error or failure.
 */
package ir.talrolor.rooritm.features.editprofile

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.view.input.BasePasswordInput
import ir.talrolor.rooritm.view.toolbar.BaseToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditProfileFragment : BaseFragment() {
    private val mViewModel: EditProfileViewModel by viewModel()

    companion object {

        // The context must implement BaseFragment.IFragmentNavigation; otherwise the cast throws
        // ClassCastException.
        fun start(mContext: Context) {
            (mContext as BaseFragment.IFragmentNavigation).pushFragment(EditProfileFragment())
        }

    }

    // region Lifecycle
    override fun getLayoutId() = R.layout.frg_edit_profile

    override fun initializer(savedInstanceState: Bundle?) {
        init()
    }


    // endregion

    private fun init() {
        initData()
        initClick()
    }

    private fun initData() {
        // If no user model is stored, the safe calls yield null and these fields show empty text.
        requireView().findViewById<TextView>(R.id.tvUserName).text = UserPref.userModel?.fullName
        requireView().findViewById<EditText>(R.id.etUserName).setText(UserPref.userModel?.fullName)
        requireView().findViewById<TextView>(R.id.tvMobile).text = UserPref.userModel?.phoneNumber
    }

    private fun initClick() {
        requireView().findViewById<BaseToolbar>(R.id.toolbarView).setOnBackButtonClickListener {
            mFragmentNavigation.popFragment()
        }

        requireView().findViewById<Button>(R.id.btnCompleteProfile).setOnClickListener {
            validation()
        }
    }

    private fun validation() {
        // An empty new-password field sends only the name. A filled one must match the
        // confirmation; on a mismatch nothing is sent and no message is shown.
        when (requireView().findViewById<BasePasswordInput>(R.id.etNewPassword).getText().isNotEmpty()) {
            true -> {
                when (passwordIsValid()) {
                    true -> {

                        val model = UpdateUserModel(
                            fullName = requireView().findViewById<EditText>(R.id.etUserName).text.toString(),
                            password = requireView().findViewById<BasePasswordInput>(R.id.etNewPassword).getText()
                        )
                        updateUser(model)
                    }

                    false -> {}
                }
            }

            false -> {
                // Only fullName is passed, so password takes whatever default UpdateUserModel
                // declares.
                val model = UpdateUserModel(
                    fullName = requireView().findViewById<EditText>(R.id.etUserName).text.toString()
                )

                updateUser(model)
            }
        }
    }

    private fun updateUser(updateUserModel: UpdateUserModel) {

        lifecycleScope.launch {
            // The activity, not this fragment, is the lifecycle owner, so deliveries follow the
            // activity's lifecycle. Each submit adds another observer.
            mViewModel.updateUser(updateUserModel).observe(requireActivity()) {

                // The overlay shows only while the status is LOADING and is hidden on every other
                // update.
                showLoading(
                    requireView().findViewById<CoordinatorLayout>(R.id.clRoot),
                    requireContext(),
                    it.status == CustomResult.Status.LOADING
                )

                when (it.status) {
                    CustomResult.Status.SUCCESS -> {
                        toast(requireContext(), R.string.success_update_profile)
                        return@observe
                    }

                    // Shows the first message of the first error entry. A null anywhere in the
                    // chain becomes the text "null", while an empty list makes first() throw.
                    CustomResult.Status.ERROR -> {
                        toast(
                            requireContext(),
                            it.errorMessage?.first()?.messages?.first()?.message.toString()
                        )

                        return@observe
                    }

                    CustomResult.Status.FAILD -> {
                        // toString turns a missing failedMessage or message into the text "null".
                        toast(requireContext(), it.failedMessage?.message.toString())
                        return@observe
                    }

                    else -> {}
                }
            }
        }

    }

    /**
     * Valid here means only that both password fields hold identical text.
     */
    private fun passwordIsValid(): Boolean {
        return requireView().findViewById<BasePasswordInput>(R.id.etNewPassword).getText() == requireView().findViewById<BasePasswordInput>(
            R.id.etConfirmNewPassword
        ).getText()
    }

}
