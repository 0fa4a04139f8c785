// Stand-in for com.gapps.library's link helpers (the video-preview library, which no registry here serves):
// which links are videos, and the link inside an embed. Short names as the chat library calls them.
package com.gapps.library.utils

private val hosts = Regex("^(https?://)?([\\w-]+\\.)*(youtube\\.com|youtu\\.be|vimeo\\.com|dailymotion\\.com|dai\\.ly|rutube\\.ru)(/|$)", RegexOption.IGNORE_CASE)
private val files = Regex("^(https?://)\\S+\\.(mp4|webm|mov|m4v|3gp|mkv)(\\?\\S*)?$", RegexOption.IGNORE_CASE)
private val embedSrc = Regex("src=[\"']([^\"']+)[\"']")

/** True when the link is a video: on a known video host or a video file. */
fun String.a(): Boolean = hosts.containsMatchIn(trim()) || files.matches(trim())

/** The link of a video source: the src of an embed (iframe) or the source itself; null when blank. */
object VideoServiceExtensionsKt {
    @JvmStatic
    fun a(source: String?): String? {
        val text = source?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return embedSrc.find(text)?.groupValues?.get(1) ?: text
    }
}
