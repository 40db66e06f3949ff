package ir.talrolor.rooritm.features.player

import kotlinx.coroutines.CoroutineScope

// Fetches the url of every track in the list, one after another.
internal class PlayerViewModelSureTracksHasUrlJobClosure2x1(
    private val viewModel: PlayerViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        viewModel.mDataList.forEach { item ->
            item?.let {
                // Null entries are skipped. Each fetch gets its own callback holding the item it
                // was started for.
                viewModel.fetchTrackUrl(
                    it.id,
                    PlayerViewModelSureTracksHasUrlJobClosure2x1x1x1x1(it)
                )
            }
        }
}
