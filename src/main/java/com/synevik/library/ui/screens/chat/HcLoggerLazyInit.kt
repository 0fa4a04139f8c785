/*
 * Supplies an HcLogger from Koin on each invoke and passes the stored qualifier and parameters
 * function unchanged to the lookup; nothing is cached here, so repeated calls repeat the lookup.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.utils.logger.HcLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [HcLogger] from the component's own scope, or from the root scope otherwise.
 */
internal class HcLoggerLazyInit(val component: KoinComponent, val qualifier: Qualifier?,
                                val function: (() -> ParametersHolder)?)
    : Function0<HcLogger> {

    override fun invoke(): HcLogger {
        // Because component is a val, the type check smart-casts it so that its scope can be
        // queried; a null qualifier selects the definition registered without one.
        return if (component is KoinScopeComponent) {
            component.scope.get<HcLogger>(HcLogger::class, qualifier, function)
        } else {
            component.getKoin().get<HcLogger>(HcLogger::class, qualifier, function)
        }
    }
}
