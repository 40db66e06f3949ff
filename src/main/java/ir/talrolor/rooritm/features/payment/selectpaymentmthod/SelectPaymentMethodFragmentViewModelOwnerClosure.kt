/*
 * Returns the wrapped fragment on each call, as a zero-argument producer function.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import androidx.fragment.app.Fragment

class SelectPaymentMethodFragmentViewModelOwnerClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
