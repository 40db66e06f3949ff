package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import androidx.fragment.app.Fragment

class ArtistDetailsFragmentViewModelOwnerClosure(private val thisViewModel: Fragment) : () -> Fragment {
    override fun invoke() = thisViewModel
}
