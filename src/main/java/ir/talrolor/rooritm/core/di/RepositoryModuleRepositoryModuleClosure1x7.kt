/*
 * Builds the PlaylistRepo singleton from the application context and a PlaylistApi resolved from
 * the calling scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.remote.api.PlaylistApi
import ir.talrolor.rooritm.data.repository.PlaylistRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x7 : Function2<Scope, ParametersHolder, PlaylistRepo> {
  /**
   * Injection parameters are ignored, since one instance is shared by all callers.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): PlaylistRepo =
      PlaylistRepo(scope.androidContext(), scope.get<PlaylistApi>())
}
