/*
 * Image entry for the picker that is parcelable through Parcelize and overrides MediaFile's
 * nullable uri with a non-null one. equals and hashCode compare only id and uri, and only against
 * other ImageFile instances, so an ImageFile never equals a plain MediaFile or a VideoFile.
 */
package com.synevik.library.ui.screens.file_picker.models

import android.os.Parcelable
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize

@Parcelize
class ImageFile(
    override val id: Long,
    override val uri: SUri,
) : MediaFile(id, uri), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageFile) return false
        if (id != other.id) return false
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uri.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageFile(id=$id, uri=$uri)"
    }
}
