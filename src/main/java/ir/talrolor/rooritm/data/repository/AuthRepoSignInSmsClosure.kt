/*
 * Runs an SMS sign-in as a LiveData builder block. Observers first see loading, then every result
 * of the sign-in call, in order, once the request's auth type is set.
 */
package ir.talrolor.rooritm.data.repository

import androidx.lifecycle.LiveDataScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel

internal class AuthRepoSignInSmsClosure(
    private val signInRequestModel: SignInRequestModel,
    private val repo: AuthRepo
) : suspend (LiveDataScope<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>>) -> Unit {
    override suspend fun invoke(
        scope: LiveDataScope<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>>
    ) {
        // Report loading before the request starts
        scope.emit(CustomResult.loading())
        // Changes the caller's request object in place, so the caller sees this value afterward.
        signInRequestModel.authType = "0"
        // The block stays active until callApi's flow finishes, because collect suspends until
        // then.
        repo.callApi {
            repo.mAuthApi.signInSms(signInRequestModel)
        }.collect { scope.emit(it) }
    }
}
