/*
 * Video entry carrying a preformatted duration string and an optional thumbnail Bitmap, which the
 * adapter loads instead of the uri. It is parcelable through Parcelize. equals and hashCode cover
 * all four fields and match only other VideoFile instances, so two entries with the same id and
 * uri but different durations or thumbnails are unequal.
 */
package com.synevik.library.ui.screens.file_picker.models

import android.graphics.Bitmap
import android.os.Parcelable
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize

@Parcelize
class VideoFile(
    override val id: Long,
    override val uri: SUri,
    val duration: String,
    val thumbnail: Bitmap?,
) : MediaFile(id, uri), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFile) return false
        if (id != other.id) return false
        if (uri != other.uri) return false
        if (duration != other.duration) return false
        if (thumbnail != other.thumbnail) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + duration.hashCode()
        // A null thumbnail hashes to 0, which agrees with equals treating two null thumbnails as
        // equal.
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VideoFile(id=$id, uri=$uri, duration=$duration, thumbnail=$thumbnail)"
    }
}
