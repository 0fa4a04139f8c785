/*
 * Loads the newest image and video files from MediaStore and publishes them to the UI as loading
 * states. loadMedia launches a coroutine that posts Loading and calls getVideos on Dispatchers.IO.
 * It then re-sorts the rows and posts Loaded, or posts Error if anything throws. getVideos queries
 * the Files collection for image and video rows, newest modified first and limited to 20. It
 * builds a VideoFile, with a formatted duration and a mini thumbnail, or an ImageFile for each
 * row. options passes the repository's settings through to the UI.
 */
package com.synevik.library.ui.screens.file_picker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.screens.file_picker.models.ImageFile
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.ui.screens.file_picker.models.VideoFile
import com.synevik.library.utils.live_data.LiveEvent
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MediaPickerBottomSheetViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    /**
     * The Files collection holds every media type, so the MEDIA_TYPE filter in getVideos is what
     * narrows the rows to images and videos.
     */
    private fun getExternalUri(): Uri {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }

    /**
     * Returns image rows as well as video rows, and switches to Dispatchers.IO so the query and
     * thumbnail decoding stay off the caller's thread.
     */
    private suspend fun getVideos(resolver: ContentResolver): List<MediaFile> =
        withContext(Dispatchers.IO) {
            val videosList = mutableListOf<MediaFile>()
            val externalUri = getExternalUri()

            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED
            )

            // Both branches bind these two values to the two ? placeholders, so only rows whose
            // MEDIA_TYPE is image or video pass the filter.
            val selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
            )

            // API 26 and above pass the limit, sort column, descending direction and filter in a
            // query-args bundle. Older versions express the same query through a selection string
            // and an ORDER BY clause with LIMIT appended.
            val cursor: Cursor? = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val selection = bundleOf(
                    ContentResolver.QUERY_ARG_LIMIT to 20,
                    ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf(MediaStore.MediaColumns.DATE_MODIFIED),
                    ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
                    ContentResolver.QUERY_ARG_SQL_SELECTION to "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?",
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS to selectionArgs
                )

                resolver
                    .query(
                        externalUri,
                        projection,
                        selection,
                        null
                    )
            } else {
                // Legacy
                val order = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC LIMIT 20"
                context
                    .contentResolver
                    .query(
                        externalUri,
                        projection,
                        "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?",
                        selectionArgs,
                        order
                    )

            }

            cursor?.use {
                val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)

                while (it.moveToNext()) {
                    val id = it.getLong(idColumn)
                    val contentUri = ContentUris.withAppendedId(
                        externalUri,
                        id
                    )
                    // The row kind is chosen by a substring of the MIME type: video/mp4 takes the
                    // video branch, image/jpeg takes the image branch, and any other type is
                    // skipped.
                    val mimeType = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))

                    if (mimeType.contains("video")) {
                        val durationString =
                            it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))

                        // DURATION is in milliseconds. For example, 3725000 gives 5 seconds, 2
                        // minutes and 1 hour, formatted as 01:02:05, while 125000 gives 02:05 with
                        // no hour field. Hours wrap at 24.
                        val seconds = (durationString / 1000).toInt() % 60
                        val minutes = durationString / (1000 * 60) % 60
                        val hours = durationString / (1000 * 60 * 60) % 24

                        val duration = if (hours == 0L) {
                            String.format("%02d:%02d", minutes, seconds)
                        } else {
                            String.format("%02d:%02d:%02d", hours, minutes, seconds)
                        }

                        // A failed thumbnail lookup is caught for that row alone, so the video
                        // keeps a null thumbnail and the rest of the list still loads.
                        val thumbnail: Bitmap? = try {
                            val options = BitmapFactory.Options().apply {
                                inSampleSize = 1
                            }

                            // An inSampleSize of 1 decodes the mini thumbnail without downscaling.
                            MediaStore.Video.Thumbnails.getThumbnail(
                                resolver,
                                id,
                                MediaStore.Video.Thumbnails.MINI_KIND,
                                options
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        val videoFile = VideoFile(
                            id = id,
                            uri = SUri(resolver, contentUri),
                            duration = duration,
                            thumbnail = thumbnail
                        )
                        videosList.add(videoFile)
                    } else if (mimeType.contains("image")) {
                        val imageFile = ImageFile(
                            id = id,
                            uri = SUri(resolver, contentUri)
                        )
                        // Images go into the same list, so callers receive a mixed list of
                        // MediaFile subtypes.
                        videosList.add(imageFile)
                    }
                }
            }

            return@withContext videosList
        }

    /**
     * Emits Loading first, then either Loaded with the media list or Error. Only loadMedia posts
     * to it.
     */
    val media = LiveEvent<LoadingState<*>>()

    /**
     * Read from the repository on every access, not cached.
     */
    val options: HCOptions
        get() = repository.getOptions()

    /**
     * Results arrive through media instead of a return value.
     */
    fun loadMedia() {
        launch {
            try {
                // Posted, as this runs off the main thread.
                media.postValue(LoadingState.Loading())
                val resolver = context.contentResolver
                val files = getVideos(resolver)
                    .toMutableList()
                // Re-sorts by id from highest to lowest, so ids 7, 12, 9 become 12, 9, 7. The
                // final order therefore follows id rather than the query's modification-date
                // order.
                files.sortWith { o1, o2 -> (o2.id - o1.id).toInt() }

                media.postValue(LoadingState.Loaded<List<MediaFile>>(files))
            } catch (e: Exception) {
                e.printStackTrace()
                media.postValue(LoadingState.Error("", e.message))
            }
        }
    }

}
