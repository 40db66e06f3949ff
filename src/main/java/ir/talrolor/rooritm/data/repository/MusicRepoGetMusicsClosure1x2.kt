/*
 * Delegates every emit of a paged track-list result to the wrapped mCollector, which receives a
 * FlowCollector that forwards each CustomResult unchanged.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import kotlinx.coroutines.flow.FlowCollector

internal class MusicRepoGetMusicsClosure1x2(
    private val mCollector: FlowCollector<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>>
) : FlowCollector<CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>> {
    /**
     * The value is neither copied nor filtered, so the List and PageInoMetaModel that reach
     * mCollector are the ones given here.
     */
    override suspend fun emit(value: CustomResult<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>) {
        mCollector.emit(value)
    }
}
