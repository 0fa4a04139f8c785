package com.synevik.library.utils.extensions

/** A downloadable Google font: image is its font-provider query. */
enum class CustomFont(private val image: String) {
    OPEN_SANS_BOLD("name=Open Sans&weight=700");

    fun getImage(): String = image
}
