package ir.talrolor.rooritm.global.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Adds the fragment on top of the container instead of replacing it. The tag names the back stack
 * entry only when addToStack is set.
 */
fun FragmentManager.addFragment(container: Int, fragment: Fragment, tag: String, addToStack: Boolean = false) {
    val ft = this.beginTransaction()
    ft.setCustomAnimations(
        android.R.anim.fade_in,
        android.R.anim.fade_out
    )
    ft.add(container, fragment, tag)

    if (addToStack) {
        ft.addToBackStack(tag)
    }
    ft.commit()
}

/**
 * The tag also names the back stack entry; a null tag adds no entry.
 */
fun Fragment.loadFragment(
    activity : FragmentActivity,
    frameId: Int,
    tag: String? = null
) {

    activity.supportFragmentManager
        .beginTransaction().apply {
            setCustomAnimations( // before the add: animations apply to the operations after them
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            add(frameId, this@loadFragment, tag)

            if (tag != null){
                addToBackStack(tag)
            }
            commit()
        }

}

/**
 * it's using for return fragment that loaded in fragment container frame
 *
 * @param viewId is the id of container fragment
 */
fun FragmentManager.getCurrentFragment(
    viewId: Int
): Fragment? {
    return findFragmentById(viewId)
}

/**
 * it's using for return tag fragment that loaded in fragment container frame
 *
 * @param frame_container is the id of container fragment
 */
fun FragmentActivity.getCurrentFragmentTag(
    frame_container: Int
): String? {
    return (supportFragmentManager.findFragmentById(frame_container))?.tag
}

fun Fragment.removeFragment(
    fragmentManager: FragmentManager
) {
    val transaction = fragmentManager.beginTransaction()
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
    transaction.remove(this).commit()
    // The removal commit runs later, and this also pops the top back stack entry.
    fragmentManager.popBackStack()
}

fun FragmentManager.removeAllFragment() {

    val transaction = beginTransaction()
    fragments.forEach {
        transaction.remove(it)
    }
    transaction.commit()
}

fun FragmentManager.removeAndPopLatestFragment() {
    // Takes the last entry of fragments. The back stack is popped even if there is no fragment.
    val fragment = if (fragments.size != 0) fragments[fragments.size -1] else null

    fragment?.apply {
        beginTransaction().remove(this).commit()
    }

    popBackStack()
}
