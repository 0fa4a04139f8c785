/*
 * Sends text, a stream URI or both through the system share chooser, titled with the R.string.w0
 * string.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.net.toUri

import com.synevik.library.R

fun Context.shareContent(uri: Uri? = null, text: String? = null, mimeType: String = "file/*") {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Read permission lets the receiving app open a content URI passed as EXTRA_STREAM.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setType(mimeType)
        text?.let { putExtra(Intent.EXTRA_TEXT, it) }
        uri?.also {
            val uriParsed = it.toString().toUri()
            uriParsed?.let { intentUri -> putExtra(Intent.EXTRA_STREAM, intentUri) }
        }
    }

    val title = resources.getString(R.string.w0)
    val chooser = Intent.createChooser(shareIntent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // The chooser starts only when some activity handles the send intent; otherwise the call does
    // nothing.
    if (shareIntent.resolveActivity(packageManager) != null)
        startActivity(chooser, null)
}
