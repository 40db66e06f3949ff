/*
 * Builds the ConcertRepo singleton from the application context plus two APIs, ConcertApi and
 * ShopApi, both resolved from the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ConcertApi
import ir.talrolor.rooritm.data.remote.api.ShopApi
import ir.talrolor.rooritm.data.repository.ConcertRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x15 : Function2<Scope, ParametersHolder, ConcertRepo> {
  /**
   * ShopApi is also requested by the ShopRepo and AlbumsRepo factories, so all three depend on one
   * definition.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): ConcertRepo =
      ConcertRepo(scope.androidContext(), scope.get<ConcertApi>(), scope.get<ShopApi>())
}
