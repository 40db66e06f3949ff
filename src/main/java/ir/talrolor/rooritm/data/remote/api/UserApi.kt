/*
 * Both calls post to user/update: one sends profile changes and parses a UserModel with
 * VerificationMetaModel meta, the other sends a Firebase token.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.fcm.FirebaseTokenModel
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserApi {

    @Headers("X-Cache: 0")
    @POST("user/update")
    suspend fun updateUser(
        @Body model: UpdateUserModel,
    ): Response<BaseApiModel<UserModel, VerificationMetaModel>>


    /**
     * Response<Void> means only the status and headers are used, and any body is discarded.
     */
    @Headers("X-Cache: 0")
    @POST("user/update")
    suspend fun sendFcmToken(
        @Body registerRequestModel: FirebaseTokenModel
    ): Response<Void>


}
