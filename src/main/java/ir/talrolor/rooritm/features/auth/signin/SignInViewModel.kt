/*
 * Hands the sign-in request to AuthRepo together with viewModelScope, so work the repository
 * launches in that scope is cancelled when this view model is cleared.
 */
package ir.talrolor.rooritm.features.auth.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.repository.AuthRepo

class SignInViewModel(private val mAuthRepo: AuthRepo) : BaseViewModel() {

    fun signInSms(signInRequestModel: SignInRequestModel): LiveData<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>> {
        // Returns the repository's LiveData unchanged.
        return mAuthRepo.signInSms(viewModelScope, signInRequestModel)
    }
}
