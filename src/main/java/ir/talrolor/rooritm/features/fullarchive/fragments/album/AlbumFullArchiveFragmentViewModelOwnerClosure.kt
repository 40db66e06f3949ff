/*
 * Returns the captured fragment on every call, and a Fragment can serve as a ViewModelStoreOwner.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.album

import androidx.fragment.app.Fragment

class AlbumFullArchiveFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> (Fragment) {

    override fun invoke(): Fragment {
        return fragment
    }
}
