/*
 * Passes each CustomResult it receives straight on to the wrapped mCollector, adding nothing, so a
 * FlowCollector for track-detail results can be handed out that delegates all emission to it.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import kotlinx.coroutines.flow.FlowCollector

internal class MusicRepoGetMusicDetailsClosure1x2(
    private val mCollector: FlowCollector<CustomResult<BaseApiModel<GeneralTrackModel, *>>>
) : FlowCollector<CustomResult<BaseApiModel<GeneralTrackModel, *>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<GeneralTrackModel, *>>) {
        // Suspends until mCollector finishes, so back-pressure from the downstream collector
        // reaches the caller.
        mCollector.emit(value)
    }
}
