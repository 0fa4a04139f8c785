package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/**
 * The message field. Besides text it takes rich content the keyboard or a paste offers (images, GIFs):
 * each such item goes to the listener, the rest is handled as text.
 */
class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    interface Listener {
        fun onRichContent(uri: Uri, mimeType: String)
    }

    private var listener: Listener? = null

    init {
        ViewCompat.setOnReceiveContentListener(this, arrayOf("image/*")) { _, payload ->
            val target = listener ?: return@setOnReceiveContentListener payload
            val split = payload.partition { it.uri != null }
            val content = split.first ?: return@setOnReceiveContentListener split.second
            val mimeType = content.clip.description.getMimeType(0)
            for (i in 0 until content.clip.itemCount) {
                content.clip.getItemAt(i).uri?.let { target.onRichContent(it, mimeType) }
            }
            split.second
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
