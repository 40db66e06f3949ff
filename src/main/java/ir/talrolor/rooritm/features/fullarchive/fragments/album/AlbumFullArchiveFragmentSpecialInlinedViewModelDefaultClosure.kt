package ir.talrolor.rooritm.features.fullarchive.fragments.album

import androidx.fragment.app.Fragment

class AlbumFullArchiveFragmentSpecialInlinedViewModelDefaultClosure(private val fragment: Fragment) : () -> (Fragment) {

    override fun invoke(): Fragment {
        return fragment
    }
}
