/*
 * Supplies a Koin definition that maps boolean values, written as text, to localized display
 * labels.
 */
package com.synevik.library.di

import com.synevik.library.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BooleanLabelsFactory : Function2<Scope, ParametersHolder, Map<String, String>> {

    override fun invoke(scope: Scope, params: ParametersHolder): Map<String, String> {
        // Keys come from Boolean.toString(), so callers look up "true" or "false"; the params
        // argument is never read.
        return mapOf(
            true.toString() to scope.androidContext().getString(R.string.hc_label_true),
            false.toString() to scope.androidContext().getString(R.string.hc_label_false)
        )
    }

}
