/*
 * Builds the AlbumsRepo singleton from the application context plus two APIs, AlbumsApi and
 * ShopApi, both resolved from the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.AlbumsApi
import ir.talrolor.rooritm.data.remote.api.ShopApi
import ir.talrolor.rooritm.data.repository.AlbumsRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x5 : Function2<Scope, ParametersHolder, AlbumsRepo> {
  /**
   * ShopApi is also requested by the ShopRepo and ConcertRepo factories.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): AlbumsRepo =
      AlbumsRepo(scope.androidContext(), scope.get<AlbumsApi>(), scope.get<ShopApi>())
}
