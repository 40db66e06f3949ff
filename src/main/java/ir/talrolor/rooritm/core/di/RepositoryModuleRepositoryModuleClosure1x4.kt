/*
 * Builds the ArtistsRepo singleton from the application context and an ArtistsApi resolved from
 * the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.ArtistsApi
import ir.talrolor.rooritm.data.repository.ArtistsRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x4 : Function2<Scope, ParametersHolder, ArtistsRepo> {
  /**
   * Parameters are unused, and Koin throws if either dependency is not registered.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): ArtistsRepo =
      ArtistsRepo(scope.androidContext(), scope.get<ArtistsApi>())
}
