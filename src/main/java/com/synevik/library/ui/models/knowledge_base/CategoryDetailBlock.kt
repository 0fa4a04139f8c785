package com.synevik.library.ui.models.knowledge_base

/**
 * A row of a category's page: its header, a section's header, an article, or "show all" with
 * the number of articles hidden (showAllTitle). Collapsed rows belong to parentSectionId.
 */
data class CategoryDetailBlock(
    val blockType: Int,
    val id: Int = 0,
    val heading: String? = null,
    val text: String? = null,
    val sectionId: Int? = null,
    val parentSectionId: Int? = null,
    val showAllTitle: Int = 0,
    val isFirstInSection: Boolean = false,
    val isLastInSection: Boolean = false,
    var isCollapsed: Boolean = false
)
