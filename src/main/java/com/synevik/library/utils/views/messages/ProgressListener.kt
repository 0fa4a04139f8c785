package com.synevik.library.utils.views.messages

/** A message part that shows whether its file is still loading. */
interface ProgressListener {
    fun setLoading(visible: Boolean)
}
