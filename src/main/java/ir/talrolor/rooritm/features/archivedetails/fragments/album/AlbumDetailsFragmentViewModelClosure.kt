/*
 * Resolves an AlbumDetailsViewModel through Koin each time it is invoked, acting as a
 * zero-argument producer function. Each call asks the owner producer for a ViewModelStoreOwner,
 * chooses creation extras, takes the fragment's Koin scope and hands all of these, with the stored
 * qualifier and parameters, to resolveViewModel.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * ProducerClass for Koin Injection
 */
class AlbumDetailsFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : () -> AlbumDetailsViewModel {

    override fun invoke(): AlbumDetailsViewModel {

        val owner = ownerProducer()
        val store = owner.viewModelStore
        // Uses the fragment's default creation extras when no extras producer was given.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()

        return resolveViewModel(
            AlbumDetailsViewModel::class,
            store,
            parameters = parameters,
            extras = extras,
            qualifier = qualifier,
            scope = scope
        )

    }



}
