/*
 * Builds the SearchViewModel on demand through Koin. The store comes from the supplied owner, and
 * the creation extras come from the supplied producer or, when it gives none, from the fragment's
 * defaults.
 */
package ir.talrolor.rooritm.features.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves the SearchViewModel through the fragment's Koin scope.
class SearchFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?,
) : (() -> ViewModel) {
    override fun invoke(): ViewModel {
        // The owner is asked for on each call, so the store is whatever the producer returns at
        // that moment.
        val viewModelStoreOwner = ownerProducer()
        return resolveViewModel(
            SearchViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
