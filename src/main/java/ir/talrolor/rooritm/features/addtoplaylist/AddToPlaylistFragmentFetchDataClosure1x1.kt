/*
 * Collects the playlist-list results for AddToPlaylistFragment and mirrors each one in the
 * fragment's view. Every emission first toggles the loading indicator under rlRoot, passing true
 * only while the status is LOADING. SUCCESS then hands the playlists to the rvMyPlaylist adapter,
 * while ERROR or FAILD shows a toast. Views are read through requireView, so this collector must
 * only receive values while the fragment's view exists.
 */
package ir.talrolor.rooritm.features.addtoplaylist

import androidx.recyclerview.widget.RecyclerView
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.global.adapter.PlaylistItemAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class AddToPlaylistFragmentFetchDataClosure1x1(
    private val fragment: AddToPlaylistFragment
) : FlowCollector<CustomResult<BaseApiModel<List<PlaylistModel>, Any>>> {

    override suspend fun emit(result: CustomResult<BaseApiModel<List<PlaylistModel>, Any>>) {
        fragment.showLoading(
            fragment.requireView().findViewById(R.id.rlRoot),
            fragment.requireContext(),
            result.status == CustomResult.Status.LOADING
        )
        when (result.status) {
            CustomResult.Status.SUCCESS -> {
                // A success without a data list leaves the adapter untouched, and the cast assumes
                // rvMyPlaylist already holds a PlaylistItemAdapter.
                result.data?.data?.let {
                    val playlistAdapter =
                        fragment.requireView().findViewById<RecyclerView>(R.id.rvMyPlaylist).adapter
                    (playlistAdapter as PlaylistItemAdapter).setData(it)
                }
            }

            CustomResult.Status.ERROR -> {
                fragment.toast(
                    fragment.requireContext(),
                    result.errorMessage?.first()?.messages?.first()?.message.toString()
                )
            }

            CustomResult.Status.FAILD -> {
                fragment.toast(
                    fragment.requireContext(),
                    result.failedMessage?.message.toString()
                )
            }
            else -> {}
        }
    }
}
