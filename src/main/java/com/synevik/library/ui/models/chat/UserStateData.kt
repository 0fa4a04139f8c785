package com.synevik.library.ui.models.chat

/** The other side's state with the person it is about, if known. */
data class UserStateData(
    val state: UserState,
    val user: HcUserModel? = null
)
