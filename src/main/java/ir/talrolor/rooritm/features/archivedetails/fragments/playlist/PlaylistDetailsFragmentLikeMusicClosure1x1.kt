/*
 * Collects the results of a track like request, and each emission sets the fragment's loading
 * indicator. On ERROR or FAILD it shows the message and calls changeLike(position, false) on the
 * rvMusics adapter for the captured row, the reverse of what the dislike collector passes.
 * SUCCESS, like LOADING, changes nothing else.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import kotlinx.coroutines.flow.FlowCollector

class PlaylistDetailsFragmentLikeMusicClosure1x1(
    private val playlistFragment: PlaylistDetailsFragment,
    private val position: Int
) : FlowCollector<CustomResult<BaseApiModel<Any?, Any?>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<Any?, Any?>>) {
        playlistFragment.showLoading(value.status == CustomResult.Status.LOADING)
        when (value.status) {
            CustomResult.Status.ERROR -> {
                playlistFragment.context?.let {
                    playlistFragment.toast(
                        it,
                        value.errorMessage?.first()?.messages?.first()?.message.toString()
                    )
                }
                // The adapter is cast to AlbumItemAdapter, so rvMusics must hold that adapter
                // type, and view!! requires the fragment's view to exist when the result arrives.
                playlistFragment.view!!.findViewById<RecyclerView>(R.id.rvMusics).apply {
                    (adapter as AlbumItemAdapter).changeLike(position, false)
                }
            }
            CustomResult.Status.FAILD -> {
                playlistFragment.context?.let {
                    playlistFragment.toast(it, value.failedMessage?.message.toString())
                }
                playlistFragment.view!!.findViewById<RecyclerView>(R.id.rvMusics).apply {
                    (adapter as AlbumItemAdapter).changeLike(position, false)
                }
            }
            else -> {}
        }
    }
}
