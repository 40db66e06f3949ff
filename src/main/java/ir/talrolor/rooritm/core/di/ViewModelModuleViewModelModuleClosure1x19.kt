/*
 * Constructs a BuyPlanViewModel around the SubscriptionRepo resolved from the Koin Scope passed
 * in, returning a fresh instance on every invocation.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.SubscriptionRepo
import ir.talrolor.rooritm.features.plan.buyplan.BuyPlanViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x19 : Function2<Scope, ParametersHolder, BuyPlanViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuyPlanViewModel =
        BuyPlanViewModel(scope.get<SubscriptionRepo>())
}
