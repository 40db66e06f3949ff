/*
 * Collects the notification-topics result and mirrors the server's list into local notification
 * settings before handing the list to the listener. Only a SUCCESS status with a non-null payload
 * does anything, and any other status leaves both settings and listener untouched. The flags are
 * only ever switched on: a list holding the CONCERTS and ALBUMS topic strings turns on the concert
 * and new-album flags and leaves the special-program and new-music flags as they were.
 */
package ir.talrolor.rooritm.features.settings

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.base.CustomResult.Status
import ir.talrolor.rooritm.data.enums.NotificationTopics
import ir.talrolor.rooritm.data.local.preferences.Setting
import kotlinx.coroutines.flow.FlowCollector

class SettingsFragmentGetNotificationTopicsClosure1x1(private val mListener: (ArrayList<String>) -> Unit) : FlowCollector<CustomResult<BaseApiModel<ArrayList<String>, Any?>>> {


    override suspend fun emit(value: CustomResult<BaseApiModel<ArrayList<String>, Any?>>) {


        when (value.status) {


            Status.SUCCESS -> {

                // A successful response with a null payload is dropped entirely, so the listener
                // is not invoked either.
                if (value.data?.data != null) {


                    val data = value.data?.data as ArrayList<String>
                    // Each check is independent; the ALL topic maps to the special-program flag.
                    if (data.contains(NotificationTopics.ALL.topic)) {
                        Setting.setSpecialProgramNotif(true)
                    }
                    if (data.contains(NotificationTopics.CONCERTS.topic)) {
                        Setting.setConcertNotif(true)
                    }
                    if (data.contains(NotificationTopics.ALBUMS.topic)) {
                        Setting.setNewAlbumNotif(true)
                    }
                    if (data.contains(NotificationTopics.TRACKS.topic)) {
                        Setting.setNewMusicNotif(true)
                    }
                    mListener.invoke(data)

                }

            }

            else -> {


            }

        }

    }


}
