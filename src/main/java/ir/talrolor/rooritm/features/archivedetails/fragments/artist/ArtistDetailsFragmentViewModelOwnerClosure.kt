/*
 * Returns the wrapped fragment each time it is invoked.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import androidx.fragment.app.Fragment

class ArtistDetailsFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
