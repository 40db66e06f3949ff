package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import androidx.fragment.app.Fragment

// Supplies the fragment itself as the view model store owner.
class ConcertDetailsFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment {
    /**
     * The fragment is its own owner, so the view model dies with it.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
