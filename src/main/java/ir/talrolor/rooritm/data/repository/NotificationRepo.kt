/*
 * Offers three notification operations: fetch, clear and mark as read. Each one wraps a single
 * NotificationApi call in a lambda and passes it to BaseDataSource's callApi, which returns a Flow
 * of CustomResult. mContext is handed to the BaseDataSource constructor.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.NotificationModel
import ir.talrolor.rooritm.data.model.SeenNotificationRequestModel
import ir.talrolor.rooritm.data.remote.api.NotificationApi
import kotlinx.coroutines.flow.Flow

class NotificationRepo(
    private val mContext: Context,
    private val mNotificationApi: NotificationApi
) : BaseDataSource(mContext) {

    /**
     * The lambda passed as call is not run here; the request is made only when callApi invokes it.
     */
    fun getNotification(): Flow<CustomResult<BaseApiModel<List<NotificationModel>, Any>>> =
        callApi(call = { mNotificationApi.getNotifications() })

    /**
     * Data and meta are typed as Any, so callers get no typed payload back.
     */
    fun clearNotification(): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        callApi(call = { mNotificationApi.clearNotifications() })

    /**
     * The lambda captures body, so the same request model is sent whenever callApi invokes it.
     */
    fun readNotifications(body: SeenNotificationRequestModel): Flow<CustomResult<BaseApiModel<Any, Any>>> =
        callApi(call = { mNotificationApi.readNotifications(body) })
}
