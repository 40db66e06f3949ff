/*
 * Exposes authentication calls to callers as streams of CustomResult values. Each method first
 * emits a loading result, then runs a request through the inherited callApi and forwards what that
 * produces. The LiveData methods run in the caller's viewModelScope context, while test and
 * getUserData return cold flows that run only when collected.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.LoginRequestModel
import ir.talrolor.rooritm.data.model.SignInMetaModel
import ir.talrolor.rooritm.data.model.SignInRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.remote.api.AuthApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AuthRepo(mContext: Context, val mAuthApi: AuthApi) : BaseDataSource(mContext) {

    fun signInSms(
        viewModelScope: CoroutineScope,
        signInRequestModel: SignInRequestModel
    ): LiveData<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>> {
        // The block starts when the LiveData gets an observer. With a zero timeout it is cancelled
        // as soon as the last observer leaves, and it runs again from the start if it is observed
        // again before it finished.
        return liveData(
            viewModelScope.coroutineContext,
            0L,
            AuthRepoSignInSmsClosure(signInRequestModel, this)
        )
    }

    fun verify(
        pin: String,
        viewModelScope: CoroutineScope
    ): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
        return liveData(viewModelScope.coroutineContext, 0L) {
            // Loading is emitted before the request, so observers can show progress while the call
            // is pending.
            emit(CustomResult.loading())
            callApi { AuthRepoVerifyClosure1x1(this@AuthRepo, pin)() }
                .collect(AuthRepoVerifyClosure1x2(this))
        }
    }

    fun login(
        model: LoginRequestModel,
        viewModelScope: CoroutineScope
    ): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
        return liveData(
            viewModelScope.coroutineContext,
            0L,
            AuthRepoLoginClosure(model, this)
        )
    }

    fun forget(
        model: SignInRequestModel,
        viewModelScope: CoroutineScope
    ): LiveData<CustomResult<BaseApiModel<UserModel, SignInMetaModel>>> {
        return liveData(viewModelScope.coroutineContext, 0L) {
            emit(CustomResult.loading())
            // This overwrites the field on the caller's own model object, so whatever value it
            // held is replaced before the request is sent.
            model.authType = "0"
            // Each result from callApi is passed on to the LiveData unchanged.
            callApi { mAuthApi.forget(model) }.collect() {
                emit(it)
            }
        }
    }

    fun verifyForget(
        pin: String,
        viewModelScope: CoroutineScope
    ): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
        return liveData(viewModelScope.coroutineContext, 0L) {
            emit(CustomResult.loading())
            callApi { AuthRepoVerifyForgetClosure1x1(this@AuthRepo, pin)() }
                .collect(AuthRepoVerifyForgetClosure1x2(this))
        }
    }

    fun test(pin: String): Flow<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
        // This is a cold flow: nothing runs until it is collected, and each collection sends a new
        // request.
        return flow {
            emit(CustomResult.loading())
            callApi { AuthRepoTestClosure1x1(this@AuthRepo, pin)() }
                .collect(AuthRepoTestClosure1x2(this))
        }
    }

    fun getUserData(): Flow<CustomResult<BaseApiModel<UserModel, Any>>> {
        return flow {
            emit(CustomResult.loading())
            callApi { AuthRepoGetUserDataClosure1x1(this@AuthRepo)() }
                .collect(AuthRepoGetUserDataClosure1x2(this))
        }
    }
}
