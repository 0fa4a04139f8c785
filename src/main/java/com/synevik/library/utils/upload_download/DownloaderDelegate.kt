/*
 * Saves an image or file named by a URL in one of three ways. If the URL resolves to a cached
 * image, it is either copied into cache/renamed and handed out as a FileProvider URI, or copied
 * into the MediaStore images collection. Otherwise the system DownloadManager fetches it into
 * public Downloads. Each enqueued id is mapped to its target file, and the completion broadcast
 * uses that map to hand out a FileProvider URI or to report completion. register must run before
 * downloads finish for that broadcast to arrive, and unregister pairs with it.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.extensions.getMimeType
import com.synevik.library.utils.extensions.resolveCachedImageInfo
import com.synevik.library.utils.uri.SUri
import java.io.File

/**
 * authority is used as the FileProvider authority only by the completion receiver; saveFile reads
 * PickerManager.INSTANCE.pickedPath directly.
 */
internal class DownloaderDelegate(private val context: Context?, private val authority: String? = PickerManager.INSTANCE.pickedPath) {

    interface Listener {
        fun onStart()
        fun onCopyComplete()
        fun onFileReady(uri: Uri, mimeType: String)
        fun onDownloadComplete()
        fun onError()
    }

    /**
     * Entries are added by download and are not removed in this class.
     */
    private val fileByDownloadId = mutableMapOf<Long, File>()
    /**
     * Ids of downloads started with fromRe; on completion they get onFileReady instead of
     * onDownloadComplete.
     */
    private val autoOpenIds = mutableListOf<Long>()

    var listener: Listener? = null

    private val completionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            context ?: return
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Broadcasts for ids this instance did not enqueue, including the -1 default, are
            // ignored.
            val modifiedFile = fileByDownloadId[id] ?: return

            if (autoOpenIds.contains(id)) {
                // A null authority gives a null URI and so an onError.
                val uri = authority?.let {
                    FileProvider.getUriForFile(context, it, modifiedFile)
                }
                if (uri != null) {
                    listener?.onFileReady(uri, modifiedFile.name.getMimeType())
                } else {
                    listener?.onError()
                }
            } else {
                listener?.onDownloadComplete()
            }
        }
    }

    /**
     * From API 29 the row is inserted with IS_PENDING=1 so other apps don't see a half-written
     * image, then the flag is cleared.
     */
    private fun copyToMediaStore(resolver: ContentResolver, uri: SUri) {
        // On this route onStart comes from here, because download returns before its own onStart.
        listener?.onStart()

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val contentValue = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, uri.name)
            put(MediaStore.Images.Media.MIME_TYPE, uri.mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        // A null row URI means the insert failed, which leads to the onError below.
        val collectionUri = resolver.insert(collection, contentValue)

        if (collectionUri != null) {
            try {
                resolver.openInputStream(uri.uri)?.use { input ->
                    resolver.openOutputStream(collectionUri)?.use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Deleting the row keeps a partly written or still pending entry from staying in
                // the collection.
                resolver.delete(collectionUri, null, null)
                listener?.onError()
                return
            }

            // The values are cleared first so the update changes only the pending flag, which
            // makes the image visible to other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValue.clear()
                contentValue.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(collectionUri, contentValue, null, null)
            }
            listener?.onCopyComplete()
        } else {
            listener?.onError()
        }
    }

    /**
     * Returns false only when the URL has no cached image. Any other outcome, errors included,
     * returns true, so download stops there.
     */
    private fun saveFile(context: Context, url: String, fromRe: Boolean): Boolean {
        val cachedFile = url.resolveCachedImageInfo(context) ?: return false
        if (fromRe) {
            val extension = cachedFile.resourceType
            val file = File(context.cacheDir, "renamed")
            // The fallback extension is resourceType, the part of the MIME type before the slash.
            val fileName = cachedFile.name ?: "IMG_${System.currentTimeMillis()}.$extension"

            val modifiedFile = File(file, fileName)
            // Rejects names that resolve outside cache/renamed. For example, "../x" canonicalises
            // to the cache directory itself, which gives onError and then true, so no download
            // starts.
            if (!modifiedFile.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
                listener?.onError()
                return true
            }

            val uri = PickerManager.INSTANCE.pickedPath?.let { FileProvider.getUriForFile(context, it, modifiedFile) }
                    // An existing file with that name is reused, not overwritten; Kotlin's copyTo
                    // creates the missing renamed directory.
                    if (modifiedFile.exists().not()) {
                        cachedFile.uri.toFile().copyTo(modifiedFile)
                    }
                    if (uri != null){
                        listener?.onFileReady(uri, cachedFile.mimeType)
                    }else {
                        listener?.onError()
                    }
                } else {
                    val contentResolver = context.contentResolver
                    copyToMediaStore(contentResolver, cachedFile)
                }
        return true
    }

    fun download(url: String, fileName: String?, fromRe: Boolean) {
        val context = context ?: return
        try {
            if (saveFile(context, url, fromRe)) return

            listener?.onStart()

            val name = fileName ?: url.substringAfterLast("/")
            // A URL ending in "/" leaves an empty name, so a formatted timestamp is used instead.
            val nonBlankName = if (name.isBlank()){
                formatTimestamp(System.currentTimeMillis())
            } else {
                name
            }

            val adjustedFileName = nonBlankName.replace("""([?:"*/<> ])""".toRegex(),"_")

            // This is the same path the request below writes to, and the receiver later builds its
            // FileProvider URI from it.
            val modifiedFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), adjustedFileName)

            val request = Request(url.toUri())
                .setAllowedNetworkTypes(Request.NETWORK_MOBILE or Request.NETWORK_WIFI)
                .setNotificationVisibility(if(fromRe) Request.VISIBILITY_VISIBLE else Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, adjustedFileName)
                .setTitle(adjustedFileName)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

            val service = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = service.enqueue(request)

            fileByDownloadId[id] = modifiedFile

            if (fromRe) {
                autoOpenIds.add(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onError()
        }
    }

    fun register() {
        context ?: return
        // It is exported so that the DownloadManager completion broadcast from the system process
        // can reach it.
        ContextCompat.registerReceiver(
            context,
            completionReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    fun unregister() {
        context?.unregisterReceiver(completionReceiver)
    }

}
