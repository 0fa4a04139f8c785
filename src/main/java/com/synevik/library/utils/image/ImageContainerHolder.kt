package com.synevik.library.utils.image

/** Marks a view or holder that shows a message's images. */
interface ImageContainerHolder
