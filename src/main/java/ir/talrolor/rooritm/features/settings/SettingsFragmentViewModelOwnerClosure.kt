/*
 * Returns the fragment itself as the ViewModelStoreOwner, tying view models to that fragment.
 */
package ir.talrolor.rooritm.features.settings

import androidx.fragment.app.Fragment

class SettingsFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment
{
    override fun invoke() = fragment
}
