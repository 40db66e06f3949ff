/*
 * Builds a SelectPaymentMethodViewModel through Koin on demand, as a zero-argument function
 * object. Each call reads the view model store from the owner producer, takes the supplied
 * creation extras or else the fragment's default ones, and resolves the view model in the
 * fragment's Koin scope with the given qualifier and parameters.
 */
package ir.talrolor.rooritm.features.payment.selectpaymentmthod

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SelectPaymentMethodFragmentViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SelectPaymentMethodViewModel {

    /**
     * The owner and extras producers run on every invoke, so they are read at that moment rather
     * than when this object is built.
     */
    override fun invoke(): SelectPaymentMethodViewModel = resolveViewModel(
        SelectPaymentMethodViewModel::class,
        ownerProducer().viewModelStore,
        null,
        extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier,
        fragment.getKoinScope(),
        parameters
    )
}
