/*
 * Stores each url it receives into the held track's url field.
 */
package ir.talrolor.rooritm.features.player

import ir.talrolor.rooritm.data.model.GeneralTrackModel

internal class PlayerViewModelSureTracksHasUrlJobClosure2x1x1x1x1(private val model: GeneralTrackModel) : (String) -> Unit {
    override fun invoke(it: String) {
        model.url = it
    }
}
