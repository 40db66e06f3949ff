/*
 * Builds ArtistDetailsViewModel through Koin each time this function object is invoked. Each call
 * reads the store from the owner producer, chooses the creation extras and takes the fragment's
 * Koin scope. It then passes these, with the qualifier and parameters, to resolveViewModel.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.artist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ArtistDetailsFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : () -> ArtistDetailsViewModel {
    override fun invoke(): ArtistDetailsViewModel {
        // The owner is produced on every call, so the store comes from whatever owner the producer
        // returns at that moment.
        val viewModelStore = ownerProducer().viewModelStore
        // Explicit extras take priority; otherwise the fragment's default creation extras are
        // used.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(ArtistDetailsViewModel::class, viewModelStore, extras = extras, qualifier = qualifier, scope = scope, parameters = parameters)
    }
}
