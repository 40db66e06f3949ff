package ir.talrolor.rooritm.features.wallet.rechargewallet

import androidx.fragment.app.Fragment

class RechargeWalletFragmentSpecialInlinedViewModelDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
