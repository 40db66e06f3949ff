/*
 * Returns the same fragment it was built with on every invocation.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import androidx.fragment.app.Fragment

/**
 * ProducerClass for Koin Injection
 */
class AlbumDetailsFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
