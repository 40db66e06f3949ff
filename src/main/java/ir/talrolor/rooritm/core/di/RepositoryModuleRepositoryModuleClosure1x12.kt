/*
 * Builds the ShopRepo singleton from the application context and a ShopApi resolved from the
 * calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ShopApi
import ir.talrolor.rooritm.data.repository.ShopRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x12 : Function2<Scope, ParametersHolder, ShopRepo> {
  /**
   * `androidContext()` throws if Koin was started without an Android context.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): ShopRepo =
      ShopRepo(scope.androidContext(), scope.get<ShopApi>())
}
