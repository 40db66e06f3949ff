/*
 * Connects the verification screen to AuthRepo for PIN checks, forget-password and SMS sign-in
 * requests, and storing the verified user. Each LiveData-returning call hands viewModelScope to
 * the repository, so that work is tied to this view model's lifetime.
 */
package ir.talrolor.rooritm.features.auth.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.repository.AuthRepo
import kotlinx.coroutines.flow.Flow

class VerificationViewModel(private val mAuthRepo: AuthRepo) : BaseViewModel() {
    /**
     * Any type other than REGISTER, which today means only FORGET_PASSWORD, goes to verifyForget;
     * both return the repository's LiveData directly.
     */
    fun verify(type: VerificationPageType,pin:String): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> =
        if (type == VerificationPageType.REGISTER)
            mAuthRepo.verify(pin, viewModelScope)
        else
            mAuthRepo.verifyForget(pin, viewModelScope)

    /**
     * Each field is written only when present, so a null data or null access_token leaves the
     * matching stored preference value unchanged.
     */
    fun saveUserData(model:BaseApiModel<UserModel, VerificationMetaModel>){
        model.data?.let { UserPref.userModel = it }
        model.meta?.access_token?.let { UserPref.limitToken = it }
    }
    fun forgetRequest(signInRequestModel: SignInRequestModel):LiveData<CustomResult<BaseApiModel<UserModel,SignInMetaModel>>> = mAuthRepo.forget(signInRequestModel,viewModelScope)

    fun signInSms(signInRequestModel: SignInRequestModel): LiveData<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>> = mAuthRepo.signInSms(viewModelScope,signInRequestModel)

    /**
     * Unlike the other calls, this passes no viewModelScope and returns a Flow instead of
     * LiveData.
     */
    fun test(pin: String): Flow<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> = mAuthRepo.test(pin)
}
