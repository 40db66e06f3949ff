/*
 * Handles each result emitted by a track request flow. Errors and failures are only logged. On
 * success it records a view statistic for the track's post and passes the track's url to the
 * onLoad callback, and any other status is ignored.
 */
package ir.talrolor.rooritm.features.player

import android.util.Log

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.enums.StatisticType
import ir.talrolor.rooritm.data.model.GeneralTrackModel

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelSureTracksHasUrlFetchTrackUrlClosure2<T>(
    private val viewModel: PlayerViewModel,
    private val onLoad: (String) -> Unit
) : FlowCollector<CustomResult<out BaseApiModel<GeneralTrackModel, T>?>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<GeneralTrackModel, T>?>) {
        when (value.status) {
            CustomResult.Status.ERROR -> {
                // Only the first message of the first error entry is logged, and a null chain logs
                // the text "null".
                Log.e(
                    "PlayerViewModel",
                    value.errorMessage?.first()?.messages?.first()?.message.toString()
                )
            }

            CustomResult.Status.SUCCESS -> {
                value.data?.let {
                    // The view is recorded before the url is checked, so it counts even when no
                    // url is returned; the inner data must be non-null here.
                    viewModel.addStatistic(
                        type = StatisticType.VIEWS,
                        postId = it.data!!.postId
                    )
                    it.data!!.url?.let(onLoad) // no url: the user has no access to the track
                }
            }

            CustomResult.Status.FAILD -> {
                // FAILD is handled apart from ERROR and logs failedMessage instead of
                // errorMessage.
                Log.e("PlayerViewModel", value.failedMessage?.message.toString())

            }

            else -> {
            }
        }
    }
}
