/*
 * Adapts a no-argument listener to an AlertDialog callback; the dialog passed in is ignored and
 * only the listener runs.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import ir.talrolor.rooritm.features.alertdialog.AlertDialog

internal class PlaylistDetailsFragmentShowConfirmRemoveTrackFromPlaylistDialogClosure(
    private val listener: () -> Unit
) : Function1<AlertDialog, Unit> {

    override fun invoke(it: AlertDialog) {
        listener()
    }
}
