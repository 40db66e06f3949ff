/*
 * Wraps the auth API's user-details request as a suspend no-argument function that returns the raw
 * Retrofit response as is.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.UserModel
import retrofit2.Response

internal class AuthRepoGetUserDataClosure1x1(
    private val repo: AuthRepo
) : suspend () -> Response<BaseApiModel<UserModel, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<UserModel, Any>> {
        return repo.mAuthApi.getUserDetails()
    }
}
