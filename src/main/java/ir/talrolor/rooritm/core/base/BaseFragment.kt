/*
 * Base class for screens: it keeps one inflated view across view recreations, runs the subclass
 * initializer only after a fresh inflation, and reports each time the screen becomes visible
 * through onFragmentShowedToUser. Visibility events come from onHiddenChanged, setUserVisibleHint
 * and an emptied child back stack, and a hint that arrives before an activity exists is saved and
 * replayed in onViewCreated. The isViewCreated flag, set in onCreateView, decides what
 * onViewCreated does. Back presses go first to onBackPressedFragment, then to the host's
 * navigation, and finally to the activity.
 */
package ir.talrolor.rooritm.core.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import ir.talrolor.rooritm.features.main.IPlayerHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

abstract class BaseFragment : Fragment(),BaseView {

    /**
     * Kept for the fragment's whole life, so a later onCreateView returns this same view instead
     * of inflating again.
     */
    private var currView: View? = null
    private var isViewCreated: Boolean = false
    private var callFragmentShowedInPendding: Boolean = false

    var mPlayerHelper: IPlayerHelper? = null
    var dispatcher: OnBackPressedDispatcher? = null
    var callback: OnBackPressedCallback? = null

    /**
     * Set only when the host activity implements IFragmentNavigation; the back handler reads it,
     * so without such a host a back press throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentNavigation: IFragmentNavigation

    /**
     * -1 means the subclass has no layout, and onCreateView falls back to the default Fragment
     * behaviour.
     */
    open fun getLayoutId(): Int = -1
    open fun initializer(savedInstanceState: Bundle?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)


        if (context is IFragmentNavigation) {
            mFragmentNavigation = context
        }

        if (context is IPlayerHelper) {
            mPlayerHelper = context
        }
    }

    /**
     * Cleared by fragmentShowedToUser after the first visibility event, so only that first call
     * passes true.
     */
    private var isFirstTime = true

    // The inflated view is kept and reused; initializer runs only after the first inflation.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return if (getLayoutId() != -1) {


            if (currView == null) {

                // attachToRoot is false because the fragment manager attaches the returned view
                // itself.
                currView = layoutInflater.inflate(getLayoutId(), container, false)
                isViewCreated= true
            } else{
                // On reuse this is false, so onViewCreated skips the initializer and the child
                // back stack listener.
                isViewCreated = false
            }

            currView!!


        } else {

            super.onCreateView(inflater, container, savedInstanceState)
        }
    }




    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fragmentShowedToUser()
        }

        log("onHiddenChanged: hidden = $hidden - ")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        log("setUserVisibleHint: name = ${javaClass.name} - isVisibleToUser = $isVisibleToUser")
        if (isVisibleToUser) {
            activity?.let {
                fragmentShowedToUser()
            } ?: run {
                // With no activity yet, the event is deferred; onViewCreated sees this flag and
                // delivers it once.
                callFragmentShowedInPendding = true
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        log("onViewCreated:  ")
        if (isViewCreated){
            initializer(savedInstanceState)
        }
        if (callFragmentShowedInPendding) {
            fragmentShowedToUser()
            callFragmentShowedInPendding = false
        }
        // Runs on every view creation; the callback is bound to viewLifecycleOwner, so it is
        // removed when that view is destroyed.
        manageBackFragment()
        if (isViewCreated) manageResumeParentFragment() // once: the child fragment manager keeps its listener

        super.onViewCreated(view, savedInstanceState)
    }

    private fun fragmentShowedToUser() {
        onFragmentShowedToUser(isFirstTime)
        isFirstTime = false
    }

    private fun manageBackFragment() {
        dispatcher = requireActivity().onBackPressedDispatcher
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!onBackPressedFragment()) {
                    if (!mFragmentNavigation.isRootFragment()) {
                        mFragmentNavigation.popFragment()
                    } else {
                        // Disabled first so that the activity's onBackPressed does not route back
                        // into this same callback, letting the activity handle the press normally.
                        isEnabled = false
                        activity!!.onBackPressed()
                    }
                }
            }
        }.apply {
            isEnabled = true
        }
        dispatcher?.addCallback(viewLifecycleOwner, callback!!)
    }

    open fun manageResumeParentFragment() {

        val fragment = this
        childFragmentManager.addOnBackStackChangedListener {
            if (fragment.childFragmentManager.backStackEntryCount == 0) {
                // Calls the hook directly, so isFirstTime is not cleared here and keeps its
                // current value.
                onFragmentShowedToUser(isFirstTime)
            }
        }

    }



    open fun onBackPressedFragment() = false

    open fun onFragmentShowedToUser(isFirstTime: Boolean) {}

    interface IFragmentNavigation {
        fun pushFragment(
            fragment: Fragment?,
            sharedElementList: ArrayList<Pair<View, String>>? = null
        )

        fun popFragment()
        fun isRootFragment(): Boolean
        fun openDrawer()
    }

    /**
     * Logs the exception to standard output and Logcat and does nothing else.
     */
    val mCoroutineExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                println("CoroutineExceptionHandler got $exception")
                Log.e("CoroutineException", "BaseFragment got exception", exception)

            }
        }


}
