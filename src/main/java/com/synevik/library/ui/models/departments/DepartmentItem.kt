package com.synevik.library.ui.models.departments

/** A department the customer may pick in the pre-chat form. */
data class DepartmentItem(
    val id: Int,
    val name: String
)
