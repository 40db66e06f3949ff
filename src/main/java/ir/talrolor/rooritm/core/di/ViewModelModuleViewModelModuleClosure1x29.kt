/*
 * Produces a ReviewPaymentViewModel for Koin, and because its constructor takes no arguments,
 * nothing is resolved from the scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.features.payment.review.ReviewPaymentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x29 :
    Function2<Scope, ParametersHolder, ReviewPaymentViewModel> {
    /**
     * Every call returns a new instance.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = ReviewPaymentViewModel()
}
