/*
 * Fetches concert data through callApi from BaseDataSource and re-emits it as flows of
 * CustomResult, each flow emitting a loading state before any API result. Concert details are
 * mapped so that the online date is reformatted when the online URL check fails. Order membership
 * is reported through a callback instead of a flow.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.remote.api.ConcertApi
import ir.talrolor.rooritm.data.remote.api.ShopApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ConcertRepo constructor(
    mContext: Context,
    internal val mConcertApi: ConcertApi,
    private val mShopApi: ShopApi,
) : BaseDataSource(mContext) {

    fun getConcertTab() = flow {
        emit(CustomResult.loading())
        callApi {
            mConcertApi.getConcertTab()
        }.collect { concertTab ->
            emit(concertTab)
        }
    }

    fun getConcertDetails(id: Int) = flow {
        emit(CustomResult.loading())
        ConcertRepoGetConcertDetailsMapClosure1x1(callApi {
            mConcertApi.getConcertDetails(id)
        }.map { result ->
            with(result) {
                // When the URL check passes, the model is returned unchanged; otherwise only
                // onlineDateTimeString is replaced by its formatDateTime result. If the inner data
                // is null, the copy keeps it null.
                transformData { data ->
                    if (data.data?.onlineUrl.isNotNullAndEmpty())
                        data
                    else {
                        data.copy(data = data.data?.copy(onlineDateTimeString = data.data.onlineDateTimeString?.formatDateTime()))
                    }
                }
            }
        }, this@ConcertRepo).collect { concertDetailsModel ->
            emit(concertDetailsModel)
        }
    }

    fun getAllConcerts(
        title: String?,
        page: Int,
        sortBy: SortByType?,
        displayBases: ArrayList<String>?,
    ): Flow<CustomResult<BaseApiModel<List<ConcertModel>, PageInoMetaModel>>> = flow {
        emit(CustomResult.loading())

        // A null sortBy sends a null sort query, and page is passed as the last argument.
        callApi { mConcertApi.getAllConcerts(title, sortBy?.sortQuery, displayBases, page) }.collect { concertTab ->
            emit(concertTab)
        }
    }

    /**
     * The callback runs once for each SUCCESS, ERROR or FAILD result from the order list. Other
     * statuses, such as loading, do not invoke it.
     */
    suspend fun concertIsInOrder(
        postId: Int,
        mResult: (Boolean) -> Unit,
    ) {
        callApi { mShopApi.getOrderList() }.collect { result ->
            with(result) {
                when (status) {
                    CustomResult.Status.SUCCESS -> {
                        if (data != null) {
                            if (data.data is List<*>){
                                // This is true only when some order's id equals postId. For
                                // example, orders with ids 3 and 7 and a postId of 7 give true.
                                mResult(data.data.find { orderModel -> orderModel.id == postId } != null)
                            }else{
                                mResult(false)
                            }
                        } else {
                            mResult(false)
                        }
                    }

                    CustomResult.Status.ERROR -> {
                        mResult(false)
                    }

                    CustomResult.Status.FAILD -> {
                        mResult(false)
                    }

                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }

    fun getConcertLikes() = flow {
        emit(CustomResult.loading())
        callApi {
            // The like type is fixed to "concert", so no other type is requested here.
            mConcertApi.getConcertLikes("concert")
        }.collect {concertLikes ->
            emit(concertLikes)
        }
    }

}
