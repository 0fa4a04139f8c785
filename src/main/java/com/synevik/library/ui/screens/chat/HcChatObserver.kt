/*
 * Lifecycle Observer that hands each changed value to the wrapped function, including null values.
 */
package com.synevik.library.ui.screens.chat

import androidx.lifecycle.Observer

internal class HcChatObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
