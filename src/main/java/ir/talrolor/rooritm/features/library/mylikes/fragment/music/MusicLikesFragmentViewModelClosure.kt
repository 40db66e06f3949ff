/*
 * Lazily resolves a MyLikesViewModel through Koin each time it is invoked. It reads the view model
 * store from the supplied owner, chooses creation extras and takes the fragment's Koin scope. It
 * then passes these, along with the qualifier and parameter producer, to resolveViewModel.
 */
package ir.talrolor.rooritm.features.library.mylikes.fragment.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import ir.talrolor.rooritm.features.library.mylikes.MyLikesViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MusicLikesFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The class is always MyLikesViewModel, whatever arguments built the closure; only the
        // declared return type is the base ViewModel.
        val clazz = MyLikesViewModel::class
        val owner = ownerProducer()
        val viewModelStore = owner.viewModelStore
        // Falls back to the fragment's default extras when no producer is given or it yields null
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        // Null is passed in the key position, and every invocation queries the current owner's
        // store.
        return resolveViewModel(clazz, viewModelStore, null, extras, qualifier, scope, parameters)
    }
}
