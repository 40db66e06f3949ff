// Stand-in for FragNav (not served by Maven Central): only the members Rooritm calls.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * One fragment stack per tab inside [containerId]. Fragments out of sight are hidden ([HIDE]) or
 * detached ([DETACH]). Tags "fragnav:<tab>:<depth>" let the stacks be rebuilt after recreation.
 * A transaction that cannot be committed (state already saved) is dropped and reported to the logger.
 */
class FragNavController(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int
) {
    var rootFragmentListener: RootFragmentListener? = null

    private var transactionListener: TransactionListener? = null
    private var logger: FragNavLogger? = null
    private var eager = false
    private var hideStrategy = DETACH
    private var stacks: List<MutableList<Fragment>> = emptyList()

    var currentStackIndex = -1
        private set

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    fun setTransactionListener(listener: TransactionListener?) {
        transactionListener = listener
    }

    fun setFragNavLogger(fragNavLogger: FragNavLogger?) {
        logger = fragNavLogger
    }

    /** Creates every root fragment in [initialize] instead of on the first switch to its tab. */
    fun setCreateEager(createEager: Boolean) {
        eager = createEager
    }

    /** [DETACH] or [HIDE]. */
    fun setFragmentHideStrategy(strategy: Int) {
        hideStrategy = strategy
    }

    fun initialize(index: Int = TAB1, savedInstanceState: Bundle? = null) {
        val listener = checkNotNull(rootFragmentListener) { "rootFragmentListener must be set before initialize()" }
        stacks = List(listener.numberOfRootFragments) { mutableListOf<Fragment>() }
        if (savedInstanceState == null || !restoreStacks(index)) {
            val roots = stacks.indices.filter { eager || it == index }.associateWith { listener.getRootFragment(it) }
            val committed = transact {
                roots.forEach { (tab, root) ->
                    add(containerId, root, tagOf(tab, 0))
                    if (tab != index) conceal(root)
                }
            }
            if (!committed) return
            roots.forEach { (tab, root) -> stacks[tab] += root }
            currentStackIndex = index
        }
        transactionListener?.onTabTransaction(currentFrag, currentStackIndex)
    }

    fun switchTab(index: Int) {
        if (index == currentStackIndex) return
        val stack = stacks[index]
        val isNew = stack.isEmpty()
        val target = stack.lastOrNull() ?: checkNotNull(rootFragmentListener).getRootFragment(index)
        val committed = transact {
            currentFrag?.let { conceal(it) }
            if (isNew) add(containerId, target, tagOf(index, 0)) else reveal(target)
        }
        if (!committed) return
        if (isNew) stack += target
        currentStackIndex = index
        transactionListener?.onTabTransaction(target, index)
    }

    fun pushFragment(fragment: Fragment?, options: FragNavTransactionOptions? = null) {
        val stack = stacks.getOrNull(currentStackIndex) ?: return
        if (fragment == null) return
        val committed = transact {
            options?.sharedElements?.forEach { (view, name) -> addSharedElement(view, name) }
            stack.lastOrNull()?.let { conceal(it) }
            add(containerId, fragment, tagOf(currentStackIndex, stack.size))
        }
        if (!committed) return
        stack += fragment
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /** Pops the current tab's top fragment; false when it is already at its root. */
    fun popFragment(): Boolean {
        val stack = stacks.getOrNull(currentStackIndex) ?: return false
        if (stack.size <= 1) return false
        if (!transact { remove(stack.last()); reveal(stack[stack.size - 2]) }) return false
        stack.removeAt(stack.lastIndex)
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
        return true
    }

    /** Refills the stacks from the fragments the FragmentManager restored; false if there were none. */
    private fun restoreStacks(index: Int): Boolean {
        stacks.forEachIndexed { tab, stack ->
            generateSequence(0) { it + 1 }
                .map { fragmentManager.findFragmentByTag(tagOf(tab, it)) }
                .takeWhile { it != null }
                .forEach { stack += it!! }
        }
        if (stacks.all { it.isEmpty() }) return false
        currentStackIndex = stacks.indexOfFirst { stack -> stack.lastOrNull()?.let { !it.isHidden && !it.isDetached } == true }
            .takeIf { it >= 0 } ?: index
        return true
    }

    private inline fun transact(block: FragmentTransaction.() -> Unit): Boolean = try {
        fragmentManager.beginTransaction().apply(block).commit()
        true
    } catch (e: IllegalStateException) {
        logger?.error("Fragment transaction failed", e)
        false
    }

    private fun FragmentTransaction.conceal(fragment: Fragment) {
        if (hideStrategy == HIDE) hide(fragment) else detach(fragment)
    }

    private fun FragmentTransaction.reveal(fragment: Fragment) {
        if (hideStrategy == HIDE) show(fragment) else attach(fragment)
    }

    private fun tagOf(tab: Int, depth: Int) = "fragnav:$tab:$depth"

    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP }

    companion object {
        const val TAB1 = 0

        /** Fragments out of sight are detached (their views destroyed). */
        const val DETACH = 0

        /** Fragments out of sight are hidden (their views kept). */
        const val HIDE = 1
    }
}
