/*
 * Retrofit service for login, SMS sign-in, verification, recovery and fetching the current user;
 * every call carries the X-Cache: 0 header. The request steps, auth/request and auth/forget, take
 * a SignInRequestModel and return SignInMetaModel meta. Their follow-up steps, auth/verify and
 * auth/recover, take a VerifyRequestModel and return VerificationMetaModel meta, the same meta as
 * login.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.LoginRequestModel
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.model.VerifyRequestModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApi {

    @Headers("X-Cache: 0")
    @POST("auth/login")
    suspend fun login(
        @Body model: LoginRequestModel,
    ): Response<BaseApiModel<UserModel, VerificationMetaModel>>

    /**
     * Shares its request model and meta type with forget, whose follow-up is verifyForget.
     */
    @Headers("X-Cache: 0")
    @POST("auth/request")
    suspend fun signInSms(
        @Body model: SignInRequestModel,
    ): Response<BaseApiModel<UserModel, SignInMetaModel>>

    @Headers("X-Cache: 0")
    @POST("auth/verify")
    suspend fun verify(
        @Body model: VerifyRequestModel
    ): Response<BaseApiModel<UserModel, VerificationMetaModel>>

    @Headers("X-Cache: 0")
    @POST("auth/forget")
    suspend fun forget(
        @Body model: SignInRequestModel
    ): Response<BaseApiModel<UserModel, SignInMetaModel>>

    @Headers("X-Cache: 0")
    @POST("auth/recover")
    suspend fun verifyForget(
        @Body model: VerifyRequestModel
    ): Response<BaseApiModel<UserModel, VerificationMetaModel>>

    @Headers("X-Cache: 0")
    @GET("user")
    suspend fun getUserDetails(): Response<BaseApiModel<UserModel, Any>>

}
