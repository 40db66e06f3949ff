/*
 * Builds a Koin-backed factory that creates the concert archive's view model when invoked. It is a
 * plain function object, so it can be handed to code that expects a `() -> ViewModel`. Each call
 * asks the owner producer for its `ViewModelStore` and resolves in the fragment's Koin scope.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.concert

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConcertFullArchiveFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
): () -> ViewModel {

    /**
     * Uses the extras producer's result when one is given, or else the fragment's default creation
     * extras. The qualifier and parameters are passed through unchanged.
     */
    override fun invoke(): ViewModel = resolveViewModel(
        ConcertFullArchiveViewModel::class,
        ownerProducer().viewModelStore,
        extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier = qualifier,
        scope = fragment.getKoinScope(),
        parameters = parameters
    )
}
