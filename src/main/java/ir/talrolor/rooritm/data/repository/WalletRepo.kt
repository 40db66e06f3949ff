/*
 * Wraps the wallet endpoints in flows that first emit a loading result and then pass on every
 * result that callApi emits. The balance query also writes a successful balance into UserPref
 * before re-emitting it, so collectors receive that result only after the stored amount has been
 * updated.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.ChargeWalletModel
import ir.talrolor.rooritm.data.model.ChargeWalletRequestModel
import ir.talrolor.rooritm.data.model.WalletModel
import ir.talrolor.rooritm.data.remote.api.WalletApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class WalletRepo(
    private val mContext: Context,
    private val mWalletApi: WalletApi
) :
    BaseDataSource(mContext) {

    /**
     * Nothing is sent until the returned flow is collected, and each new collection calls the
     * charge endpoint again.
     */
    suspend fun charge(body: ChargeWalletRequestModel): Flow<CustomResult<BaseApiModel<ChargeWalletModel, *>>> =
        flow {
            emit(CustomResult.loading())

            callApi { mWalletApi.charge(body) }.collect {
                emit(it)
            }
        }

    suspend fun wallet(): Flow<CustomResult<BaseApiModel<WalletModel, *>>> =
        flow {
            emit(CustomResult.loading())

            callApi { mWalletApi.wallet() }
                .map { result ->
                    // Keep the locally stored wallet balance in sync with the server
                    if (result.status == CustomResult.Status.SUCCESS) {
                        // A null at any level of the response skips the write, so the previously
                        // stored amount stays as it was.
                        result.data?.data?.balance?.let { balance ->
                            UserPref.setWalletAmount(balance)
                        }
                    }
                    result
                }
                .collect {
                    emit(it)
                }
        }
}
