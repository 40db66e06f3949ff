package ir.talrolor.rooritm.features.search

import androidx.fragment.app.Fragment

class SearchFragmentSpecialInlinedViewModelDefaultClosure(private val fragment: Fragment) : (() -> Fragment) {
    override fun invoke(): Fragment = fragment
}
