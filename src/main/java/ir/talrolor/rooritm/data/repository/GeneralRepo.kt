/*
 * Wraps calls to the general API as cold Kotlin flows for likes, the slider, settings,
 * notification topics and statistics. Each method builds the same pipeline: a flow that first
 * emits a loading result, then runs BaseDataSource.callApi with a block object holding this
 * repository and the method's argument. It collects what callApi produces with a second object
 * that is handed this flow's own collector. The repository holds no state of its own beyond
 * mGeneralApi and the context given to the base class.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.NotificationTopicRequestModel
import ir.talrolor.rooritm.data.model.SettingsModel
import ir.talrolor.rooritm.data.model.SliderModel
import ir.talrolor.rooritm.data.remote.api.GeneralApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * mGeneralApi is public, and the block objects receive the repository through this@GeneralRepo, so
 * they can reach the API through it.
 */
class GeneralRepo(mContext: Context, val mGeneralApi: GeneralApi) :
    BaseDataSource(mContext) {

    fun like(id: Int): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        // The flow is cold: nothing runs until a caller collects it, and each new collection emits
        // loading again and makes a fresh call.
        return flow {
            // Loading goes out first, so every collector sees it before anything callApi produces.
            emit(CustomResult.loading())
            // this@GeneralRepo is needed because inside flow {} a bare this is the FlowCollector,
            // which is what the second object receives.
            callApi(block = GeneralRepoLikeClosure1x1(this@GeneralRepo, id)).collect(GeneralRepoLikeClosure1x2(this))
        }
    }

    fun dislike(id: Int): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoDislikeClosure1x1(this@GeneralRepo, id)).collect(GeneralRepoDislikeClosure1x2(this))
        }
    }

    fun getMyLikes(type: String): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>, Any>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoGetMyLikesClosure1x1(this@GeneralRepo, type)).collect(GeneralRepoGetMyLikesClosure1x2(this))
        }
    }

    fun getSlider(type: String): Flow<CustomResult<BaseApiModel<SliderModel, Any>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoGetSliderClosure1x1(this@GeneralRepo, type)).collect(GeneralRepoGetSliderClosure1x2(this))
        }
    }

    /**
     * This method takes no argument, so its block object holds only the repository.
     */
    fun getSettings(): Flow<CustomResult<BaseApiModel<SettingsModel?, Any>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoGetSettingsClosure1x1(this@GeneralRepo)).collect(GeneralRepoGetSettingsClosure1x2(this))
        }
    }

    fun subscribeNotification(body: NotificationTopicRequestModel): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoSubscribeNotificationClosure1x1(this@GeneralRepo, body)).collect(GeneralRepoSubscribeNotificationClosure1x2(this))
        }
    }

    fun unsubscribeNotification(body: NotificationTopicRequestModel): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoUnsubscribeNotificationClosure1x1(this@GeneralRepo, body)).collect(GeneralRepoUnsubscribeNotificationClosure1x2(this))
        }
    }

    fun getNotificationTopics(): Flow<CustomResult<BaseApiModel<ArrayList<String>, Any?>>> {
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoGetNotificationTopicsClosure1x1(this@GeneralRepo)).collect(GeneralRepoGetNotificationTopicsClosure1x2(this))
        }
    }

    fun addStatistic(body: AddStatisticRequestModel):Flow<CustomResult<BaseApiModel<Any?, Any?>>>{
        return flow {
            emit(CustomResult.loading())
            callApi(block = GeneralRepoAddStatisticClosure1x1(this@GeneralRepo, body)).collect(GeneralRepoAddStatisticClosure1x2(this))
        }
    }
}
