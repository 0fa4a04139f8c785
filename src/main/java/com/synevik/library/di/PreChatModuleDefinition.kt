/*
 * Registers PreChatHelper as a Koin single built with its no-argument constructor.
 * providePreChatHelper only forwards to newPreChatHelper, so every injection shares one instance,
 * created on first use.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatHelper
import org.koin.core.module.Module

internal object PreChatModuleDefinition : (Module) -> Unit {
    private fun providePreChatHelper(): PreChatHelper {
        return newPreChatHelper()
    }

    private fun newPreChatHelper(): PreChatHelper {
        return PreChatHelper()
    }


    override fun invoke(module: Module) {
        registerPreChatDefinitions(module)
    }

    private fun registerPreChatDefinitions(module: Module) {
        module.single { providePreChatHelper() }
    }


}
