package ir.talrolor.rooritm.features.settings

import androidx.fragment.app.Fragment

class SettingsFragmentSpecialInlinedViewModelDefaultClosure(private val fragment: Fragment) : () -> Fragment
{
    override fun invoke() = fragment
}
