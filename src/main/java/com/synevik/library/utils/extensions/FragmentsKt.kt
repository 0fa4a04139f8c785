/*
 * Wraps FragmentManager transactions used to stack screens in one container. Fragments are found
 * by tag, added and put on the back stack with matching enter and pop animations, and cleared all
 * together.
 */
package com.synevik.library.utils.extensions

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synevik.library.R

/**
 * The cast is unchecked, so a fragment of the wrong type fails where the result is used, not here.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> FragmentManager.findFragment(tag: String): T? = findFragmentByTag(tag) as T?

internal fun FragmentManager.popFirstBackStackEntry() {
    if (backStackEntryCount > 0) {
        val first = getBackStackEntryAt(0)
        // Popping the oldest entry inclusively also pops every entry above it, which empties the
        // back stack.
        popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

internal fun FragmentManager.addFragment(
    @IdRes containerId: Int,
    fragment: Fragment,
    tag: String?,
    @AnimRes enterAnim: Int = R.anim.c,
    @AnimRes exitAnim: Int = R.anim.d
) {
    val transition = beginTransaction()
    // The same animations are used for pop, so going back plays the same enter and exit.
    transition.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
    transition
        .addToBackStack(tag)
        .add(containerId, fragment, tag)
        .commit()
}

internal fun FragmentManager.removeFragment(
    fragment: Fragment,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int
) {
    val transaction = beginTransaction()
    transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
    transaction
        .remove(fragment)
        .commit()
}

internal fun FragmentManager.showFragment(
    @IdRes containerId: Int,
    fragment: Fragment,
    tag: String?,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int
): Fragment {
    val transaction = beginTransaction()
    transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
    transaction.addToBackStack(tag)
    // A fragment that already has this tag is reused. All fragments are detached so that only it
    // shows, and the passed fragment is then ignored.
    val persistedFragment = tag?.let { findFragment<Fragment>(it) }
    if (persistedFragment != null) {
        fragments.forEach { transaction.detach(it) }
        transaction.attach(persistedFragment)
    } else {
        transaction.add(containerId, fragment, tag)
    }
    transaction.commit()
    // Callers must use the returned fragment, because it may be the reused one rather than the
    // argument.
    return persistedFragment ?: fragment
}

internal fun FragmentManager.getTopFragmentTagOrEmpty() = getTopFragmentTag() ?: ""

/**
 * The last fragment in the list is treated as the top one. This is null when there are no
 * fragments or that fragment has no tag.
 */
internal fun FragmentManager.getTopFragmentTag() = fragments.lastOrNull()?.tag

internal fun FragmentManager.removeAllFragments() {
    fragments.forEach {
        // Each fragment is removed in its own commit, and then the whole back stack is cleared.
        beginTransaction().remove(it).commit()
    }
    popFirstBackStackEntry()
}
