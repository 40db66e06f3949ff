package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.RadioModel
import ir.talrolor.rooritm.data.remote.api.RadioApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository for radio-related operations.
 *
 * It delegates to [RadioApi] and returns typed [CustomResult] flows.
 */
class RadioRepo(private val mContext: Context, internal val mRadioApi: RadioApi) : BaseDataSource(mContext) {

    /**
     * Fetches the current radio model.
     *
     * @return Flow emitting loading, then the result of the API call.
     */
    fun getCurrent(): Flow<CustomResult<BaseApiModel<RadioModel, Any>>> = flow {
        // Loading is emitted before the request starts; as the flow is cold, nothing runs until
        // collected.
        emit(CustomResult.loading())
        // Re-emitting here keeps emissions in the collecting coroutine, which Flow requires.
        callApi { mRadioApi.getCurrent() }.collect {
            emit(it)
        }
    }
}
