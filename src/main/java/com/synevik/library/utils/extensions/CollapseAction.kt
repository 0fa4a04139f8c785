/*
 * A singleton function object; invoking it delegates to the private perform method.
 */
package com.synevik.library.utils.extensions

internal object CollapseAction : () -> Unit {
    override fun invoke() = perform()

    private fun perform() {

    }
}
