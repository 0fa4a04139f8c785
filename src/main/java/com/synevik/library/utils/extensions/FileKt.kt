package com.synevik.library.utils.extensions

fun String.getMimeType() =
    if (
        "(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*".toRegex()
            .find(lowercase()) != null
    )
        "image/*"
    else "file/*"
