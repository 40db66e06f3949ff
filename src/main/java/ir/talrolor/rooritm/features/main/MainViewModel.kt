/*
 * Passes notification fetch and clear flows straight through from NotificationRepo, and marks seen
 * notifications as read in batches. Callers add ids to notificationsSeen, then call
 * readNotifications to send them.
 */
package ir.talrolor.rooritm.features.main

import androidx.lifecycle.viewModelScope

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.NotificationModel
import ir.talrolor.rooritm.data.model.SeenNotificationRequestModel
import ir.talrolor.rooritm.data.repository.NotificationRepo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class MainViewModel(private val mNotificationRepo: NotificationRepo) : BaseViewModel() {

    var notificationsSeen: ArrayList<String> = arrayListOf()

    fun getNotification(): Flow<CustomResult<BaseApiModel<List<NotificationModel>, Any>>> {
        return mNotificationRepo.getNotification()
    }

    fun readNotifications() {
        // With no pending ids, no request is made.
        if (notificationsSeen.isEmpty()) return
        viewModelScope.launch {
            // The list is copied so that ids added while the request runs do not change what is
            // sent.
            val seenNotifications = SeenNotificationRequestModel(ArrayList(notificationsSeen)) // ids seen meanwhile wait for the next call

            mNotificationRepo.readNotifications(seenNotifications)
                .collect {
                    if (it.status == CustomResult.Status.SUCCESS) {
                        // Only the ids that were sent are removed. For example, if [a, b] were
                        // sent and c was added meanwhile, the list holds [c] after success. On
                        // failure, all the ids stay for the next call.
                        notificationsSeen.removeAll(seenNotifications.ids.toSet())
                    }
                }
        }
    }

    fun clearNotification(): Flow<CustomResult<BaseApiModel<Any, Any>>> {
        return mNotificationRepo.clearNotification()

    }
}
