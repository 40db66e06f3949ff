/*
 * Bridges the update-password screen to the user repository. The repository's LiveData result is
 * passed straight through, and a successful response is copied into the stored user preferences.
 */
package ir.talrolor.rooritm.features.auth.updatepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.repository.UserRepo

class UpdateAuthUserViewModel(private val mUserRepo: UserRepo) : BaseViewModel() {

    /**
     * Gives the repository viewModelScope, so the request is tied to this ViewModel's lifecycle.
     */
    fun updateUser(model: UpdateUserModel): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> =
        mUserRepo.updateUser(viewModelScope, model)
    fun saveUserData(model: BaseApiModel<UserModel, VerificationMetaModel>) {

        // A missing data or access token leaves the stored values untouched. A present token also
        // clears limitToken.
        model.data?.let { UserPref.userModel = it }
        model.meta?.access_token?.let {
            UserPref.token = it
            UserPref.limitToken = ""
        }
    }
}
