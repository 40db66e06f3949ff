/*
 * Returns the same fragment on every call, so it can serve as a ViewModel owner producer.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import androidx.fragment.app.Fragment

class PlaylistDetailsFragmentViewModelOwnerClosure(
    private val fragment: Fragment
) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
