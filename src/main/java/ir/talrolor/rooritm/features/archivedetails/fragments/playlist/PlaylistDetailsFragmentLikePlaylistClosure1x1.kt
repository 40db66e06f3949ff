/*
 * Collects the results of a playlist like request, and the loading indicator follows each status.
 * SUCCESS marks the cached playListData as liked. ERROR or FAILD show the message and set ivLike
 * back to the border drawable.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import android.widget.ImageView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

class PlaylistDetailsFragmentLikePlaylistClosure1x1(
    private val playlistFragment: PlaylistDetailsFragment
) : FlowCollector<CustomResult<BaseApiModel<Any, Any>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<Any, Any>>) {
        playlistFragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.ERROR -> {
                playlistFragment.context?.let {
                    playlistFragment.toast(
                        it,
                        value.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
                // Only ERROR and FAILD touch the icon; SUCCESS leaves whatever icon is shown.
                playlistFragment.view!!.findViewById<ImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.ic_like_border)
            }
            CustomResult.Status.FAILD -> {
                playlistFragment.context?.let {
                    playlistFragment.toast(it, value.failedMessage?.message.toString())
                }
                playlistFragment.view!!.findViewById<ImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.ic_like_border)
            }
            // Updates the view model's cached flag only; nothing is written when playListData is
            // null.
            CustomResult.Status.SUCCESS -> playlistFragment.mViewModel.playListData?.isLiked = true
            else -> {}
        }
    }
}
