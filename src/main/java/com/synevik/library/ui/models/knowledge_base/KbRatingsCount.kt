package com.synevik.library.ui.models.knowledge_base

/** How readers rated an article or section: the number of votes for each rating. */
data class KbRatingsCount(val counts: Map<String, Int>) {
    val total: Int get() = counts.values.sum()
}
