/*
 * Runs as a suspend block that removes one track from the current playlist and applies the outcome
 * to the screen. It sends the fragment's playlist id and the track's id to removeTrackFromPlaylist
 * and collects the resulting flow, with the loading indicator following each status. On SUCCESS it
 * updates the adapter row, the cached count and the count label in that order, then publishes an
 * update_play_list event. ERROR and FAILD only show a toast.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import ir.talrolor.rooritm.global.adapter.AlbumItemAdapter
import kotlinx.coroutines.CoroutineScope

class PlaylistDetailsFragmentOnRemoveItemClickListenerClosure1x1x1(
    private val playlistFragment: PlaylistDetailsFragment,
    private val model: GeneralTrackModel,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the flow from removeTrackFromPlaylist completes, handling every emission
     * inline.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        playlistFragment.mViewModel.removeTrackFromPlaylist(
            PlaylistTrackDataRequestModel(playlistFragment.mPlaylistId, model.id)
        ).collect { value ->
            playlistFragment.showLoading(value.status == CustomResult.Status.LOADING)
            when (value.status) {
                CustomResult.Status.ERROR -> {
                    playlistFragment.context?.let {
                        playlistFragment.toast(
                            it,
                            value.errorMessage?.first()?.messages?.first()?.message.toString()
                        )
                    }
                }
                CustomResult.Status.SUCCESS -> {
                    // position is the index captured with the clicked item; removeItem drops that
                    // row from the adapter.
                    playlistFragment.view!!.findViewById<RecyclerView>(R.id.rvMusics).apply {
                        (adapter as AlbumItemAdapter).removeItem(position)
                    }
                    // keep the cached track count in step with the removed item
                    playlistFragment.mViewModel.playListData!!.tracksCount =
                        playlistFragment.mViewModel.playListData?.tracksCount!! - 1
                    // Built from the count already decremented above, so it must follow that step;
                    // for example, 12 tracks become "11 " followed by the music string.
                    playlistFragment.view!!.findViewById<TextView>(R.id.tvMusicCount).text =
                        playlistFragment.mViewModel.playListData!!.tracksCount.toString() +
                                " " + playlistFragment.getString(R.string.music)
                    // Broadcasts through RxBus with a null payload so subscribers elsewhere can
                    // react to the changed playlist.
                    RxBus.publish(
                        RxEvent.GeneralEvent(
                            "update_play_list",
                            null
                        )
                    )
                }
                CustomResult.Status.FAILD -> {
                    playlistFragment.context?.let {
                        playlistFragment.toast(it, value.failedMessage?.message.toString())
                    }
                }
                else -> {}
            }
        }
    }
}
