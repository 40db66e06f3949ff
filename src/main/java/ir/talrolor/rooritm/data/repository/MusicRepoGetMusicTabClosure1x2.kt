/*
 * Works as a FlowCollector for music-tab results by delegating every emit to mCollector. The value
 * passes through as it is, and each call suspends while the wrapped collector handles it.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import kotlinx.coroutines.flow.FlowCollector

internal class MusicRepoGetMusicTabClosure1x2(
    private val mCollector: FlowCollector<CustomResult<BaseApiModel<ArchiveMusicTabModel, *>>>
) : FlowCollector<CustomResult<BaseApiModel<ArchiveMusicTabModel, *>>> {
    override suspend fun emit(value: CustomResult<BaseApiModel<ArchiveMusicTabModel, *>>) {
        mCollector.emit(value)
    }
}
