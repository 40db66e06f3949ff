/*
 * Reports the outcome of a track dislike request by publishing a LikeEvent on RxBus for the
 * track's postId: true with an error toast when the status is ERROR or FAILD, false otherwise.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumDetailsFragmentDislikeTrackClosure1x1(
    private val model: GeneralTrackModel,
    private val albumFragment: AlbumDetailsFragment
) : FlowCollector<CustomResult<out BaseApiModel<Any?, Any?>?>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<Any?, Any?>?>) {


        if (value.status == CustomResult.Status.ERROR || value.status == CustomResult.Status.FAILD){

            RxBus.publish(RxEvent.LikeEvent(true, model.postId))

            albumFragment.toast(albumFragment.requireContext(), albumFragment.getString(R.string.error_of_dislike_post))

        }else{

            // LOADING also reaches this branch, so the false event goes out before the server has
            // answered.
            RxBus.publish(RxEvent.LikeEvent(false, model.postId))

        }




    }


}
