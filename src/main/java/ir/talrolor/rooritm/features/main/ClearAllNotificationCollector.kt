/*
 * Flow collector that empties the notification list in the main activity's RecyclerView when a
 * clear-all response succeeds.
 */
package ir.talrolor.rooritm.features.main

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.features.main.adapter.NotificationListAdapter
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.flow.FlowCollector

class ClearAllNotificationCollector(private val mActivity: MainActivity) :
    FlowCollector<CustomResult<BaseApiModel<Any, Any>>> {

    override suspend fun emit(value: CustomResult<BaseApiModel<Any, Any>>) {
        // Loading and error results are ignored, so the list keeps its items unless the request
        // succeeds.
        if (value.status == CustomResult.Status.SUCCESS) {
            (mActivity.rvNotifications.adapter as NotificationListAdapter).list = emptyList()
        }
    }
}
