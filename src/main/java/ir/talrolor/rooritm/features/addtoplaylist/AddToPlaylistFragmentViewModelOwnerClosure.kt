/*
 * Supplies the wrapped fragment itself as the ViewModel store owner.
 */
package ir.talrolor.rooritm.features.addtoplaylist

import androidx.fragment.app.Fragment

class AddToPlaylistFragmentViewModelOwnerClosure(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
