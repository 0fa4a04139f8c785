// Stand-in for com.gapps.library's VideoPreviewModel (the video-preview library, which no registry here serves):
// a video link's preview. Members keep the short names the chat library calls: d() the video link (null when the
// link is no known video), c() the preview image's link, g() the title shown, e()/b() the preview's width/height.
package com.gapps.library.api.models.video

class VideoPreviewModel private constructor(
    private val videoUrl: String?,
    private val thumbnailUrl: String,
    private val title: String,
    private val width: Int,
    private val height: Int
) {
    fun d(): String? = videoUrl
    fun c(): String = thumbnailUrl
    fun g(): String = title
    fun e(): Int = width
    fun b(): Int = height

    class Builder {
        private var videoUrl: String? = null
        private var thumbnailUrl = ""
        private var title = ""
        private var width = 0
        private var height = 0
        fun d(url: String?) = apply { videoUrl = url }
        fun c(url: String) = apply { thumbnailUrl = url }
        fun f(title: String) = apply { this.title = title }
        fun e(width: Int) = apply { this.width = width }
        fun b(height: Int) = apply { this.height = height }
        fun a() = VideoPreviewModel(videoUrl, thumbnailUrl, title, width, height)
    }

    companion object i {
        /** The preview of a link that is no video: no video link, no image. */
        fun a() = Builder().a()
    }
}
