/*
 * Runs a login as a LiveData builder block. It emits loading, sets the request's auth type, then
 * passes each result of the login call to the scope in arrival order.
 */
package ir.talrolor.rooritm.data.repository

import androidx.lifecycle.LiveDataScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.LoginRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel

internal class AuthRepoLoginClosure(
    private val model: LoginRequestModel,
    private val repo: AuthRepo
) : suspend (LiveDataScope<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>>) -> Unit {
    override suspend fun invoke(
        scope: LiveDataScope<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>>
    ) {
        // Report loading before the request starts
        scope.emit(CustomResult.loading())
        // Changes the caller's own model object and overrides any auth type it held before
        // sending.
        model.authType = "0"
        // Collecting suspends this block until callApi's flow completes, and each item is
        // re-emitted unchanged.
        repo.callApi {
            repo.mAuthApi.login(model)
        }.collect { scope.emit(it) }
    }
}
