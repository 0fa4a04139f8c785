/*
 * Reads up to 20 rows from the external images collection of MediaStore through the given
 * ContentResolver and turns each row into an ImageFile whose SUri points at that row's content
 * URI. load is the only entry point; it runs the query on the calling thread and keeps no state
 * between calls.
 */
package com.synevik.library.ui.screens.file_picker

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.synevik.library.ui.screens.file_picker.models.ImageFile
import com.synevik.library.utils.uri.SUri

internal class ImagesLoader(private val resolver: ContentResolver) {

    private fun getExternalUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    fun load(): MutableList<ImageFile> {
        val imagesList = mutableListOf<ImageFile>()
        val externalUri = getExternalUri()

        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED
        )

        // The row limit and the sort column go in the query-args bundle instead of a SQL string,
        // and no sort direction key is set here.
        val selection = bundleOf(
            ContentResolver.QUERY_ARG_LIMIT to 20,
            ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf(MediaStore.MediaColumns.DATE_MODIFIED)
        )

        val cursor = resolver.query(
            externalUri,
            projection,
            selection,
            null
        )

        // A null cursor gives an empty list, and use closes the cursor even if reading a row
        // throws.
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)

            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                // Each item's URI is the collection URI with the row id appended, so id 42 ends in
                // /42.
                val contentUri = ContentUris.withAppendedId(
                    externalUri,
                    id
                )

                val item = ImageFile(
                    id = id,
                    uri = SUri(resolver, contentUri)
                )

                imagesList.add(item)
            }
        }

        return imagesList
    }
}
