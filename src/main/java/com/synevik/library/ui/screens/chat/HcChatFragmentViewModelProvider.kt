/*
 * Builds an HcChatViewModel through Koin when called as a no-argument function, so it can serve as
 * a lazy view-model factory for a fragment. Each call reads the store owner, extras and parameters
 * at that moment and resolves against the fragment's Koin scope.
 */
package com.synevik.library.ui.screens.chat

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class HcChatFragmentViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProvider: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel
{
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel
    {
        return resolveViewModel(
            vmClass = HcChatViewModel::class,
            viewModelStore = owner().viewModelStore,
            extras = extrasProvider?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
