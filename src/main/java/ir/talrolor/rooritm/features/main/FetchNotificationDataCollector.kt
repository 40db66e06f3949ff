/*
 * Flow collector that hands a successful response's notification list to the adapter of the main
 * activity's RecyclerView.
 */
package ir.talrolor.rooritm.features.main

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.NotificationModel
import ir.talrolor.rooritm.features.main.adapter.NotificationListAdapter
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.flow.FlowCollector

class FetchNotificationDataCollector(private val mActivity: MainActivity) :
    FlowCollector<CustomResult<BaseApiModel<List<NotificationModel>, Any>>> {

    override suspend fun emit(value: CustomResult<BaseApiModel<List<NotificationModel>, Any>>) {
        if (value.status == CustomResult.Status.SUCCESS) {
            // A success with no body or no data list leaves the adapter's current list untouched,
            // and loading or error results are skipped too.
            value.data?.data?.let {
                (mActivity.rvNotifications.adapter as NotificationListAdapter).list = it
            }
        }
    }
}
