/*
 * Resolves an AlbumFullArchiveViewModel through Koin whenever it is invoked, as a function value
 * holding the fragment, an optional qualifier, an owner producer and optional producers of extras
 * and parameters.
 */
package ir.talrolor.rooritm.features.fullarchive.fragments.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AlbumFullArchiveFragmentViewModelClosure(private val fragment: Fragment, private val qualifier: Qualifier?, private val ownerProducer: () -> (ViewModelStoreOwner), private val extrasProducer: (() -> (CreationExtras?))?, private val parameters: (() -> (ParametersHolder))?) : () -> (AlbumFullArchiveViewModel) {

    /**
     * The owner producer is called on every invocation and its viewModelStore is used, while the
     * lookup runs in the fragment's Koin scope.
     */
    override fun invoke(): AlbumFullArchiveViewModel {
        // Falls back to the fragment's default extras when none are produced
        return resolveViewModel(AlbumFullArchiveViewModel::class, ownerProducer().viewModelStore, null, extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras, qualifier, fragment.getKoinScope(), parameters)
    }
}
