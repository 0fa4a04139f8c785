/*
 * Registers HcUrlWrapper as a Koin factory, so each lookup creates a new instance.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.url.HcUrlWrapper
import org.koin.core.module.Module

object UtilsModuleDefinition {

    fun Module.defineUtils() {
        factory {
            HcUrlWrapper()
        }
    }

}
