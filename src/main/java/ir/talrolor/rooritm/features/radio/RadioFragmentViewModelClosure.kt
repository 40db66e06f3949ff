/*
 * Builds a RadioViewModel on demand through Koin. Each invoke asks the owner producer for a
 * ViewModelStoreOwner, picks the creation extras and takes the fragment's Koin scope. It then
 * passes all of these to resolveViewModel, which resolves the model against that owner's
 * ViewModelStore.
 */
package ir.talrolor.rooritm.features.radio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class RadioFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        val owner = ownerProducer.invoke()
        val stateStore = owner.viewModelStore
        // Uses the extras producer when one is given; otherwise falls back to the fragment's own
        // default creation extras.
        val defaultExtras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            RadioViewModel::class, stateStore, null, defaultExtras, qualifier, scope, parameters
        )
    }
}
