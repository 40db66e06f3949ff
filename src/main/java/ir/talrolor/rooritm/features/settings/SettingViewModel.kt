/*
 * Serves the settings screen: it reads the saved user once, hands out the wallet and
 * notification-topic flows from the repositories, and subscribes to or unsubscribes from
 * notification topics. The two getters return the repository flows without collecting them, so the
 * caller decides when and in which scope they run. A subscription change starts at
 * updateSubscribeNotification, becomes a request model, and is sent by one of two private
 * launchers that collect the repository result inside viewModelScope, logging every emission.
 */
package ir.talrolor.rooritm.features.settings

import android.util.Log
import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.base.CustomResult.Status
import ir.talrolor.rooritm.data.enums.NotificationTopics
import ir.talrolor.rooritm.data.local.preferences.UserPref
import ir.talrolor.rooritm.data.model.NotificationTopicRequestModel
import ir.talrolor.rooritm.data.model.UserModel
import ir.talrolor.rooritm.data.model.WalletModel
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.WalletRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SettingViewModel(private val mWalletRepo: WalletRepo, private val mGeneralRepo: GeneralRepo) : BaseViewModel() {

    /**
     * Filled only by the init block, so it holds the preference value as it was when this view
     * model was built and does not follow later changes to UserPref.
     */
    var user: UserModel? =null

    init {
        getUserData()
    }

    private fun getUserData()
    {
        user = UserPref.userModel
    }

    suspend fun getWallet(): Flow<CustomResult<BaseApiModel<WalletModel, *>>> {

        return mWalletRepo.wallet()
    }

    fun getNotificationTopics(): Flow<CustomResult<BaseApiModel<ArrayList<String>, Any?>>> {

        return mGeneralRepo.getNotificationTopics()
    }

    /**
     * Wraps the enum's topic string into one request model; true sends it down the subscribe path
     * and false down the unsubscribe path.
     */
    fun updateSubscribeNotification(isSubscribe: Boolean, topic: NotificationTopics)
    {
        Log.e("TAG", "updateSubscribeNotification" )

        val model = NotificationTopicRequestModel(topic.topic)
        if (isSubscribe)
        {
            subscribeNotification(model)
        }
        else
        {
            unsubscribeNotification(model)
        }
    }

    /**
     * Runs in viewModelScope, so the collection is cancelled when the view model is cleared, and
     * an in-flight request stops with it.
     */
    private fun subscribeNotification(body: NotificationTopicRequestModel) {

        viewModelScope.launch {
            mGeneralRepo.subscribeNotification(body).collect {
                Log.e("TAG", "updateSubscribeNotification : $it" )
                when(it.status)
                {

                    Status.SUCCESS -> {

                    }


                    Status.ERROR -> {


                    }


                    Status.FAILD -> {

                    }
                    else -> {}
                }
            }
        }

    }

    /**
     * Same launch and collect pattern as subscribeNotification, but against the repository's
     * unsubscribe call.
     */
    private fun unsubscribeNotification(body: NotificationTopicRequestModel) {

        viewModelScope.launch {
            mGeneralRepo.unsubscribeNotification(body).collect {
                Log.e("TAG", "updateSubscribeNotification : $it" )
                when(it.status)
                {

                    Status.SUCCESS -> {

                    }


                    Status.ERROR -> {


                    }


                    Status.FAILD -> {

                    }
                    else -> {}
                }
            }
        }

    }
}
