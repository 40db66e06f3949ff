/*
 * Base class for view models that collects RxJava subscriptions registered through
 * bindBusToLifecycle and disposes them all when the view model is cleared. It also offers a
 * coroutine exception handler that only logs what it receives.
 */
package ir.talrolor.rooritm.core.base

import android.util.Log
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

open class BaseViewModel : ViewModel() {

    private val mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // clear disposes every added subscription but leaves the container usable.
        mCompositeDisposable.clear()
    }

    protected fun bindBusToLifecycle(d: Disposable) {
        mCompositeDisposable.add(d)
    }

    val mCoroutineExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                println("CoroutineExceptionHandler got $exception")
                // The tag and message match the fragment's handler, so log entries from both look
                // the same.
                Log.e("CoroutineException", "BaseFragment got exception", exception)

            }
        }

}
