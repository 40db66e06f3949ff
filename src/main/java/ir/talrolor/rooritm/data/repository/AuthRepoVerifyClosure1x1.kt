/*
 * Holds a pin and runs the verify call on each invoke, returning the raw Retrofit response to
 * whoever calls it.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.model.VerifyRequestModel

import retrofit2.Response

// Sends the verification request for the given pin.
internal class AuthRepoVerifyClosure1x1(
    private val repo: AuthRepo,
    private val pin: String
) : suspend () -> Response<BaseApiModel<UserModel, VerificationMetaModel>> {

    override suspend fun invoke(): Response<BaseApiModel<UserModel, VerificationMetaModel>> {
        // Error statuses stay inside the Response; only thrown exceptions propagate to the caller.
        return repo.mAuthApi.verify(VerifyRequestModel(pin, "0"))
    }
}
