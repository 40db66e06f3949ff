/*
 * Turns a plain callback into coroutine work: invoking it launches the nested closure with the
 * same fragment, track model and position.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import androidx.lifecycle.lifecycleScope
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import kotlinx.coroutines.launch

internal class PlaylistDetailsFragmentOnRemoveItemClickListenerClosure1x1(
    private val fragment: PlaylistDetailsFragment,
    private val model: GeneralTrackModel,
    private val position: Int
) : Function0<Unit> {

    override fun invoke() {
        // lifecycleScope cancels this coroutine once the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch(
            block = PlaylistDetailsFragmentOnRemoveItemClickListenerClosure1x1x1(fragment, model, position)
        )
    }
}
