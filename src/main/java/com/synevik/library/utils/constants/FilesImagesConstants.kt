/*
 * Turns a stored image reference into a loadable URL. A full http or https image link is returned
 * unchanged; otherwise a numeric version picks one of five builders. Each builder calls
 * extractUuid and, when a UUID is found, builds a UUID-based CDN address with that version's
 * transformation path. When no UUID is found, the builder appends the reference to a fixed proxied
 * base path.
 */
package com.synevik.library.utils.constants

/**
 * Returns null for null or blank input and for any version outside 0 to 4. Only version 4 uses
 * type, and a null type becomes an empty suffix.
 */
internal fun resolveImageUrl(
    version: Int,
    url: String?,
    type: String? = null
): String? {
    if (url.isNullOrBlank()) return null
    // Direct image links are returned as they are
    return if (Regex("""(http[s]?:\/\/[^\\\n\s]+(?:(?:\.png|jpg|jpeg|gif|svg)))[^,;\s]*\)?""").matches(url)) url else when (version) {
        0 -> buildThumbnailUrl(url)
        1 -> buildResizedUrl(url)
        2 -> buildPlainUrl(url)
        3 -> buildRawUrl(url)
        4 -> buildInlineUrl(url, type ?: "")
        else -> null
    }
}

private fun buildThumbnailUrl(url: String): String? {
    if (url.isBlank()) return null
    return if (Regex("""(http[s]?:\/\/[^\\\n\s]+(?:(?:\.png|jpg|jpeg|gif|svg)))[^,;\s]*\)?""").matches(url)) url else {
        // Example: "123e4567-e89b-12d3-a456-426614174000/pic" gives a 144x144 centre-cropped
        // address built only from the UUID.
        val uuid = url.extractUuid()
        if (uuid != null) {
            "https://ucarecdn.com/$uuid/-/scale_crop/144x144/center/"
        } else {
            "https://cdn-proxy.example/-/scale_crop/144x144/center/https://res.cloudinary.com/example-cloud/$url"
        }
    }
}

private fun buildInlineUrl(url: String, type: String): String? {
    if (url.isBlank()) return null
    val uuid = url.extractUuid()
    return if (uuid != null) {
        "https://ucarecdn.com/$uuid/-/inline/yes/$type"
    } else {
        "https://cdn-proxy.example/https://res.cloudinary.com/example-cloud/raw/upload/$url"
    }
}

private fun buildRawUrl(url: String): String? {
    if (url.isBlank()) return null
    val uuid = url.extractUuid()
    return if (uuid != null) {
        "https://ucarecdn.com/$uuid/"
    } else {
        "https://cdn-proxy.example/https://res.cloudinary.com/example-cloud/raw/upload/$url"
    }
}

private fun buildPlainUrl(url: String): String? {
    if (url.isBlank()) return null
    val uuid = url.extractUuid()
    return if (uuid != null) {
        "https://ucarecdn.com/$uuid/"
    } else {
        "https://cdn-proxy.example/https://res.cloudinary.com/example-cloud/$url"
    }
}

private fun buildResizedUrl(url: String): String? {
    if (url.isBlank()) return null
    val uuid = url.extractUuid()
    return if (uuid != null) {
        "https://ucarecdn.com/$uuid/-/resize/x390/"
    } else {
        "https://cdn-proxy.example/https://res.cloudinary.com/example-cloud/$url"
    }
}

/**
 * Returns only the first lowercase 8-4-4-4-12 hex run and drops any non-space characters after it.
 * Uppercase hex, no match or a null receiver gives null.
 */
internal fun String?.extractUuid(): String? {
    val uuidPattern =
        Regex("""([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\S*""")
    return uuidPattern.find(this ?: return null)?.groups?.get(1)?.value
}
