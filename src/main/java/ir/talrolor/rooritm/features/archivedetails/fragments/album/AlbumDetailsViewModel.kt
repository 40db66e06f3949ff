/*
 * Holds the album-details screen's data calls, mostly handing repository flows straight back to
 * the caller. The album load flow also caches the loaded album in data when a result succeeds.
 * Like events from the RxBus reach the caller's listener through a lifecycle-bound subscription.
 * View statistics are sent from viewModelScope, and their results are dropped.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import androidx.lifecycle.viewModelScope
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.StatisticType
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel
import ir.talrolor.rooritm.data.model.AddToOrderRequestModel
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import ir.talrolor.rooritm.data.model.OrderModel
import ir.talrolor.rooritm.data.repository.AlbumsRepo
import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AlbumDetailsViewModel(
    private val mAlbumsRepo: AlbumsRepo,
    private val mGeneralRepo: GeneralRepo,
    private val mShopRepo: ShopRepo
) : BaseViewModel() {

    /**
     * Assigned only inside getAlbumsDetails on a SUCCESS result, so reading it before a successful
     * load throws UninitializedPropertyAccessException.
     */
    lateinit var data: AlbumDetailModel

    fun getAlbumsDetails(id: Int): Flow<CustomResult<BaseApiModel<AlbumDetailModel, *>>> = flow {
        // Every result, loading or error included, is re-emitted unchanged; the map only adds the
        // caching side effect.
        mAlbumsRepo.getAlbumsDetails(id).map {
            // keep the loaded album for later use once the request succeeds
            if (it.status == CustomResult.Status.SUCCESS)
                // A success is expected to carry both the wrapper and its payload; if either is
                // null, a NullPointerException ends the flow.
                data = it.data!!.data!!
            return@map it
        }.collect { emit(it) }
    }

    suspend fun dislike(id: Int): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return mGeneralRepo.dislike(id)
    }

    suspend fun like(id: Int): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return mGeneralRepo.like(id)
    }

    fun observeRxBus(mListener: (isLike: Boolean, postId: Int) -> Unit) {
        // Each LikeEvent is destructured into its two components and passed on in the same order.
        val rxBus = RxBus.listen(RxEvent.LikeEvent::class.java).subscribe { (isLike, postId) ->
            mListener(isLike, postId)
        }
        bindBusToLifecycle(rxBus)
    }

    fun addToOrder(body: AddToOrderRequestModel): Flow<CustomResult<BaseApiModel<Any?, Any?>>> {
        return mShopRepo.addToOrder(body)
    }

    fun getOrderList(): Flow<CustomResult<BaseApiModel<List<OrderModel>?, Any?>>> {
        return mShopRepo.getUserOrderList()
    }

    fun addStatistic(postId: Int) {
        viewModelScope.launch {
            // Collecting with an empty block runs the flow and ignores every emitted result;
            // viewModelScope cancels it when the ViewModel is cleared.
            mGeneralRepo.addStatistic(AddStatisticRequestModel(StatisticType.VIEWS.action, postId))
                .collect {}
        }
    }
}
