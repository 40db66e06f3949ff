/*
 * Builds the WalletRepo singleton from the application context and a WalletApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.WalletApi
import ir.talrolor.rooritm.data.repository.WalletRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x11 : Function2<Scope, ParametersHolder, WalletRepo> {
  /**
   * Injection parameters are ignored, since the single instance is shared by all callers.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): WalletRepo =
      WalletRepo(scope.androidContext(), scope.get<WalletApi>())
}
