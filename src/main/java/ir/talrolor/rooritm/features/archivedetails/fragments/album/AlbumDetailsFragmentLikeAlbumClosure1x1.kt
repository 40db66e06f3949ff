/*
 * When the album like request ends in ERROR or FAILD, sets the album back to not liked in the view
 * model's data, redraws the like state and shows the like error toast; other statuses do nothing.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumDetailsFragmentLikeAlbumClosure1x1(
    private val albumFragment: AlbumDetailsFragment,
) : FlowCollector<CustomResult<out BaseApiModel<Any?, Any?>?>> {


    override suspend fun emit(value: CustomResult<out BaseApiModel<Any?, Any?>?>) {


        if (value.status == CustomResult.Status.ERROR || value.status == CustomResult.Status.FAILD){

            albumFragment.mViewModel.data.isLiked = false

            albumFragment.updateUiLike()

            albumFragment.toast(albumFragment.requireContext(), albumFragment.getString(R.string.error_of_like_post))

        }


    }


}
