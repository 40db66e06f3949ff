/*
 * Returns the fragment it was built with each time it is invoked.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet

import androidx.fragment.app.Fragment

class RechargeWalletFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
