/*
 * Builds a SelectPaymentMethodViewModel from PaymentRepo and ShopRepo, resolved from the given
 * Koin Scope in that order to match the constructor; each call yields a new instance.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PaymentRepo
import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.SelectPaymentMethodViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x20 :
    Function2<Scope, ParametersHolder, SelectPaymentMethodViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectPaymentMethodViewModel =
        SelectPaymentMethodViewModel(scope.get<PaymentRepo>(), scope.get<ShopRepo>())
}
