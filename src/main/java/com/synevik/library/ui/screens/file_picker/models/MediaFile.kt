/*
 * Base media entry. The no-argument form, with id 0 and a null uri, serves as the adapter's camera
 * placeholder.
 */
package com.synevik.library.ui.screens.file_picker.models

import com.synevik.library.utils.uri.SUri

open class MediaFile(
    open val id: Long = 0L,
    open val uri: SUri? = null,
)
