/*
 * A parcelable record of a content URI with its display name, size, MIME type, extension and
 * resourceType. The secondary constructors fill these from the ContentResolver, and the primary
 * one only keeps the given values.
 */
package com.synevik.library.utils.uri

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.provider.OpenableColumns
import androidx.core.net.toUri
import com.synevik.library.utils.extensions.emptyToNull
import kotlinx.parcelize.Parcelize

@Parcelize
data class SUri(

    var uri: Uri = Uri.EMPTY,

    var name: String? = null,

    var size: Long = 0,

    var mimeType: String = "file/*",

    var extension: String? = null,

    var resourceType: String? = null,

): Parcelable {
    constructor(context: Context, uriPath: String): this(context, uriPath.toUri())
    constructor(context: Context, uri: Uri) : this(context.contentResolver, uri)
    constructor(contentResolver: ContentResolver, uri: Uri): this(uri) {
        contentResolver.query(uri, null, null, null, null)?.use {
            val nameIndex: Int = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex: Int = it.getColumnIndex(OpenableColumns.SIZE)
            // Only the first row is read; a missing column leaves the default null name or zero
            // size.
            if (it.moveToFirst()) {
                if (nameIndex >= 0) name = it.getString(nameIndex)
                if (sizeIndex >= 0) size = it.getLong(sizeIndex)
            }
        }
        mimeType = contentResolver.getType(uri) ?: mimeType
        resourceType = mimeType.substringBefore("/")
        // "photo.jpg" gives "jpg". A name without a dot gives an empty string, which goes through
        // emptyToNull, and a null result falls back to resourceType.
        extension = (name?.substringAfterLast(".", "")).emptyToNull() ?: resourceType
    }
}
