/*
 * Returns the fragment it was built with on every call.
 */
package ir.talrolor.rooritm.features.search

import androidx.fragment.app.Fragment

class SearchFragmentViewModelOwnerClosure(private val fragment: Fragment) : (() -> Fragment) {
    override fun invoke(): Fragment = fragment
}
