/*
 * Room entity describing an attached file and its upload state. A file starts out as PENDING,
 * built from an SUri, and its status field is the only part that can change later. Status keeps a
 * lowercase label so that it can be stored as text and read back.
 */
package com.synevik.library.repository.storage.database.models.chat.files

import androidx.room.Entity
import com.synevik.library.utils.uri.SUri

@Entity
data class DFile(
    val uri: String,
    val name: String,
    val cdnName: String,
    val size: Long,
    val url: String,
    val type: String,
    var status: Status
) {
    companion object {
        /**
         * Copies the URI, size and MIME type across. A missing name becomes an empty string, and
         * cdnName and url start empty.
         */
        fun fromSUri(sUri: SUri) = DFile(
            uri = sUri.uri.toString(),
            name = sUri.name ?: "",
            cdnName = "",
            size = sUri.size,
            url = "",
            type = sUri.mimeType,
            status = Status.PENDING
        )
    }

    enum class Status(
        val label: String,
    ) {
        PENDING("pending"),
        UPLOADING("uploading"),
        UPLOADED("uploaded"),
        ERROR("error");

        companion object {
            fun fromValue(value: String): Status {
                // The label match ignores case, so "Uploaded" gives UPLOADED, and any label that
                // doesn't match, such as "done", falls back to PENDING.
                return entries.find { it.label.equals(value, ignoreCase = true) } ?: PENDING
            }
        }
    }

}
