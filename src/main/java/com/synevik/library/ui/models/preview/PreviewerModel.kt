package com.synevik.library.ui.models.preview

import android.os.Parcelable
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize

/**
 * What the image previewer shows: an image by link, local uri or message file, with its title
 * (the author's name) and date.
 */
@Parcelize
data class PreviewerModel(
    val url: String? = null,
    val uri: SUri? = null,
    val file: MessageModel.File? = null,
    val title: String? = null,
    val titleVisible: Boolean = true,
    val date: Long = 0,
    val fromKnowledgeBase: Boolean = false
) : Parcelable {

    class Builder {
        private var model = PreviewerModel()

        fun setUrl(url: String?) = apply { model = model.copy(url = url) }
        fun setDate(date: Long) = apply { model = model.copy(date = date) }
        fun setAuthorName(name: String?) = apply { model = model.copy(title = name, titleVisible = name != null) }
        fun setFromKnowledgeBase(fromKnowledgeBase: Boolean) = apply { model = model.copy(fromKnowledgeBase = fromKnowledgeBase) }
        fun build(): PreviewerModel = model
    }
}
