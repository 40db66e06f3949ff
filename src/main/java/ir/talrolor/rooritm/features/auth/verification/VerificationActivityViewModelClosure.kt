/*
 * Lazily supplies a VerificationViewModel for an activity. Each invoke asks Koin to resolve it
 * against the activity's ViewModelStore and Koin scope, so the instance lives as long as that
 * store rather than one per call.
 */
package ir.talrolor.rooritm.features.auth.verification

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class VerificationActivityViewModelClosure(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Extras come from extrasProducer when it is given and returns non-null; otherwise the
        // activity's default creation extras are used. A null key leaves the store key to Koin.
        return resolveViewModel(
            vmClass = VerificationViewModel::class,
            viewModelStore = activity.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = activity.getKoinScope(),
            parameters = parameters
        )
    }
}
