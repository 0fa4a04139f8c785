/*
 * Returns a fresh HcUrlWrapper, built with no arguments, each time it is invoked.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.url.HcUrlWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UrlWrapperFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcUrlWrapper {
        return HcUrlWrapper()
    }

}
