package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult

import kotlinx.coroutines.flow.FlowCollector

/**
 * اگه [ArtistDetailsViewModel.unfollow] با ERROR یا FAILD تموم بشه، وضعیت دنبال‌کردن رو برمی‌گردونه.
 */
internal class ArtistDetailsFragmentUnfollowClosure1x1(
    private val fragment: ArtistDetailsFragment
) : FlowCollector<CustomResult<out BaseApiModel<Any, Any>>> {

    override suspend fun emit(value: CustomResult<out BaseApiModel<Any, Any>>) {
        // Only ERROR and FAILD act; the flag goes back to followed, mirroring the follow
        // collector.
        if (value.status == CustomResult.Status.ERROR || value.status == CustomResult.Status.FAILD){
            // ERROR / FAILD -> reset follow state (معکوس follow)
            fragment.mViewModel.artistDetails.isFollowed = true
            fragment.updateFollowedButton()
        }
    }
}
