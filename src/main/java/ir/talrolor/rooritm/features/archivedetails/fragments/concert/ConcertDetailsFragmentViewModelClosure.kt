/*
 * Creates the view model from parts supplied by the caller: the store owner, the optional creation
 * extras, the qualifier and the parameters.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.concert

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves the ConcertDetailsViewModel through the fragment's Koin scope.
class ConcertDetailsFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ConcertDetailsViewModel {
    override fun invoke(): ConcertDetailsViewModel {
        // The store comes from ownerProducer, so the owner it returns decides which instance is
        // reused and how long that instance lives.
        var viewModelStore = ownerProducer().viewModelStore

        val modelClass = ConcertDetailsViewModel::class

        // Extras from the caller take priority. Without them, the fragment's default creation
        // extras are used.
        val defaultArguments = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        // No explicit key is given, so Koin resolves the instance by class and qualifier in the
        // fragment's scope and passes parameters to its definition.
        return resolveViewModel(
            modelClass, viewModelStore, null, defaultArguments, qualifier, fragment.getKoinScope(),
            parameters
        )
    }
}
