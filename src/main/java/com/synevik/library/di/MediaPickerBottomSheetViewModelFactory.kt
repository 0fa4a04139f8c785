/*
 * Builds the media picker bottom sheet view model for Koin. The Android context comes from the
 * scope, and the repository is resolved by the constructor's parameter type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheetViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaPickerBottomSheetViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        MediaPickerBottomSheetViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
        )

}
