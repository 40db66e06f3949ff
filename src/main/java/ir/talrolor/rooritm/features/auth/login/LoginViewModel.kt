package ir.talrolor.rooritm.features.auth.login

import androidx.lifecycle.viewModelScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.LoginRequestModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.repository.AuthRepo

/**
 *
 * this LoginViewModel.kt class used to manage auth features..
 * like login and forget password request
 *
 * */
class LoginViewModel(private val mAuthRepo: AuthRepo) : BaseViewModel() {

    /**
     * login() func is used to login repo
     * @param model the model which we want to login
     * @return result live data
     * */
    fun login(model: LoginRequestModel) =
        mAuthRepo.login(model, viewModelScope)

    /**
     * saveUserData() func is used to insert user data into preference object from UserPref
     * @param model model of data login response
     * */
    fun saveUserData(model: BaseApiModel<UserModel, VerificationMetaModel>){
        // When data is null, the previously stored user model is kept.
        model.data?.let {
            UserPref.userModel = it
        }

        // The token is stored only when access_token is present, and limitToken is cleared at the
        // same moment. Without a token both preferences stay as they were.
        model.meta?.access_token?.let {
            UserPref.token = it
            UserPref.limitToken = ""
        }
    }

    /**
     * forgetRequest() func is called when app send request user verification environment
     * @param signInRequestModel the model which use to send request to verify user
     * @return result live data
     * */
    fun forgetRequest(signInRequestModel: SignInRequestModel) =
        mAuthRepo.forget(signInRequestModel, viewModelScope)
}
