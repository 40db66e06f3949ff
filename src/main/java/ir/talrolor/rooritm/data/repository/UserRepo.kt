/*
 * Sends user updates and the push-notification token to the server through UserApi, each call
 * wrapped by the inherited callApi. updateUser returns LiveData that emits loading first, then
 * relays callApi's results. sendFcmToken, for logged-in users only, fetches a Firebase token on an
 * IO coroutine and posts any non-empty one from a second IO coroutine.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.fcm.FirebasePushConfiguration
import ir.talrolor.rooritm.core.fcm.FirebaseTokenModel
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.UpdateUserModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.VerificationMetaModel
import ir.talrolor.rooritm.data.remote.api.UserApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserRepo(
    mContext: Context,
    internal val mUserApi: UserApi
) : BaseDataSource(mContext) {


    /**================================== userApi ===================================**/

    fun updateUser(
        viewModelScope: CoroutineScope,
        model: UpdateUserModel
    ): LiveData<CustomResult<BaseApiModel<UserModel, VerificationMetaModel>>> {
        // Runs with the caller's coroutine context, so its work is tied to that scope.
        return liveData(viewModelScope.coroutineContext) {
            emit(CustomResult.loading())

            // authType is overwritten on the caller's model before sending, whatever value it
            // held.
            model.authType = "0"

            // Every CustomResult from callApi is forwarded, so observers see loading first, then
            // the API's results.
            callApi { mUserApi.updateUser(model) }.collect {
                emit(it)
            }
        }
    }

    /**================================== fcm ===================================**/

    fun sendFcmToken() {
        // Logged-out users send nothing and never request a token.
        if (!UserPref.userIsLogin()) return

        getFcmToken { fcmToken ->
            CoroutineScope(Dispatchers.IO).launch {
                callApi { mUserApi.sendFcmToken(FirebaseTokenModel(fcmToken)) }.collect {
                    Log.d("UserRepo", "sendFcmToken()-> status: ${it.status}")
                }
            }.start()
        }
    }

    private fun getFcmToken(callback: (token: String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            FirebasePushConfiguration.requestForFcmToken {
                // only pass on a token that was actually received
                if (it.isNotEmpty()) {
                    callback(it)
                }
            }

        }.start()
    }
}
