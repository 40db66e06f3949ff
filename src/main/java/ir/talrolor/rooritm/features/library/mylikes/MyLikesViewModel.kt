/*
 * Passes liked-item queries and like and dislike requests straight to GeneralRepo, returning its
 * result flows unchanged. It also relays like events from the app-wide RxBus to a caller-supplied
 * listener.
 */
package ir.talrolor.rooritm.features.library.mylikes

import io.reactivex.disposables.Disposable

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.repository.GeneralRepo

import kotlinx.coroutines.flow.Flow

class MyLikesViewModel(private val mGeneralRepo: GeneralRepo) : BaseViewModel() {

    suspend fun getMyLikes(type : String): Flow<CustomResult<BaseApiModel<List<GeneralTrackModel>?,Any>>> {
        return mGeneralRepo.getMyLikes(type)
    }

    suspend fun dislike(id : Int): Flow<CustomResult<BaseApiModel<Any?,Any?>>> {
        return mGeneralRepo.dislike(id)
    }

    suspend fun like(id : Int): Flow<CustomResult<BaseApiModel<Any?,Any?>>> {
        return mGeneralRepo.like(id)
    }

    fun observeRxBus(mListener: (isLike: Boolean,id :Int) -> Unit) {
        // Each call adds a new subscription, so calling this twice makes the listener fire twice
        // per event; the destructured pair gives the like state and the post id.
        val disposable: Disposable = RxBus.listen(RxEvent.LikeEvent::class.java)
            .subscribe { (isLike, postId) ->
                mListener.invoke(isLike, postId)
            }
        // The subscription is handed to the base class, so it is tied to this view model's
        // lifecycle rather than held here.
        bindBusToLifecycle(disposable)
    }

}
