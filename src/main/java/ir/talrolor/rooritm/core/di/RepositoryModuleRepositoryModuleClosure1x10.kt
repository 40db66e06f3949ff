/*
 * Builds the PaymentRepo singleton from the application context and a PaymentApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.PaymentApi
import ir.talrolor.rooritm.data.repository.PaymentRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x10 : Function2<Scope, ParametersHolder, PaymentRepo> {
  /**
   * Runs once, on the first PaymentRepo request, and later requests reuse that instance.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): PaymentRepo =
      PaymentRepo(scope.androidContext(), scope.get<PaymentApi>())
}
