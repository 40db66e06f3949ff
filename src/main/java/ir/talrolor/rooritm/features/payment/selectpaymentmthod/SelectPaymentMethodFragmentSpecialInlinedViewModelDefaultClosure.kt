package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import androidx.fragment.app.Fragment

class SelectPaymentMethodFragmentSpecialInlinedViewModelDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
