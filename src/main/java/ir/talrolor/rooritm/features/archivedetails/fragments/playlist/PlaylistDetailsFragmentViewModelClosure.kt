/*
 * Builds PlaylistDetailsViewModel through Koin's resolveViewModel when invoked. It combines the
 * view model store from the owner producer, the creation extras, the fragment's Koin scope, and
 * the optional qualifier and parameters.
 */
package ir.talrolor.rooritm.features.archivedetails.fragments.playlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PlaylistDetailsFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ViewModel> {

    override fun invoke(): ViewModel {
        // The owner producer runs on each invocation, so the store may belong to an owner other
        // than this fragment.
        val store = ownerProducer().viewModelStore
        // Falls back to the fragment's default creation extras when no extras producer is given.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            PlaylistDetailsViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
