// Stand-in for com.gapps.library's VideoService (the video-preview library, which no registry here serves):
// works a video link's preview out from the link itself, with no network call. YouTube links get their
// thumbnail image; other video links (see String.a()) a preview with no image. Short names as the library calls them.
package com.gapps.library.api

import android.content.Context
import android.net.Uri
import com.gapps.library.api.models.video.VideoPreviewModel
import com.gapps.library.utils.a
import okhttp3.OkHttpClient

class VideoService private constructor() {

    fun e(url: String, callback: (VideoPreviewModel) -> Unit) {
        callback(preview(url))
    }

    private fun preview(url: String): VideoPreviewModel {
        if (!url.a()) return VideoPreviewModel.a()
        val uri = Uri.parse(if (url.contains("://")) url else "https://$url")
        val host = uri.host.orEmpty().removePrefix("www.").removePrefix("m.")
        val youtubeId = when {
            host == "youtu.be" -> uri.pathSegments.firstOrNull()
            host.endsWith("youtube.com") && uri.path == "/watch" -> uri.getQueryParameter("v")
            host.endsWith("youtube.com") && uri.pathSegments.size > 1 &&
                uri.pathSegments[0] in listOf("embed", "shorts", "v", "live") -> uri.pathSegments[1]
            else -> null
        }
        val builder = VideoPreviewModel.Builder().d(url).f(host)
        if (youtubeId != null) {
            builder.f("YouTube").c("https://img.youtube.com/vi/$youtubeId/hqdefault.jpg").e(480).b(360)
        }
        return builder.a()
    }

    class Builder {
        fun j(context: Context) = this
        fun g(client: OkHttpClient) = this
        fun b(cache: Boolean) = this
        fun c(debug: Boolean) = this
        fun a() = VideoService()
    }
}
