/*
 * Supplies a DownloadsViewModel, resolving its single DownloadRepo dependency from the Koin scope
 * given as the first argument.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.DownloadRepo
import ir.talrolor.rooritm.features.library.downloads.DownloadsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x40 : (Scope, ParametersHolder) -> DownloadsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DownloadsViewModel {
        // Koin throws here if no DownloadRepo is defined.
        return DownloadsViewModel(scope.get<DownloadRepo>())
    }
}
