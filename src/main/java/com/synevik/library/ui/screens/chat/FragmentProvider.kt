/*
 * Wraps one fixed Fragment as a function that returns that same instance on every call.
 */
package com.synevik.library.ui.screens.chat

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
