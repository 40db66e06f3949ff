/*
 * Builds the MusicRepo singleton from the application context, a MusicApi, the
 * RecentPlayedMusicDao and a Gson instance, all resolved from the calling scope.
 */
package ir.talrolor.rooritm.core.di

import com.google.gson.Gson

import ir.talrolor.rooritm.data.local.db.dao.RecentPlayedMusicDao
import ir.talrolor.rooritm.data.remote.api.MusicApi
import ir.talrolor.rooritm.data.repository.MusicRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryModuleRepositoryModuleClosure1x6 : Function2<Scope, ParametersHolder, MusicRepo> {
  /**
   * The four arguments follow MusicRepo's constructor order. If any of the three resolved types is
   * missing from Koin, this first call throws.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): MusicRepo =
      MusicRepo(
          scope.androidContext(),
          scope.get<MusicApi>(),
          scope.get<RecentPlayedMusicDao>(),
          scope.get<Gson>()
      )
}
