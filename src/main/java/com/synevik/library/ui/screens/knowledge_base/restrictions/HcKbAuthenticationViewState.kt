/*
 * States the authentication screen renders: loading, signed in, or failed with the caught
 * exception.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

internal sealed class HcKbAuthenticationViewState {
    object Loading : HcKbAuthenticationViewState()
    object Authenticated : HcKbAuthenticationViewState()
    class Error(val e: Exception) : HcKbAuthenticationViewState()
}
