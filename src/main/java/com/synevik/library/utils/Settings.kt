package com.synevik.library.utils

// The library's run settings. A host (or a test) may set them before SyneVik.initialize; the
// defaults are a release build's: no debug output, the 30 s ping on, push and widget as the
// application settings say, and the chat limits from the application settings (-1: none saved).
@Volatile var debugEnabled: Boolean = false
@Volatile var pingEnabled: Boolean = true
@Volatile var pushEnabled: Boolean? = null
@Volatile var widgetEnabled: Boolean? = null
@Volatile var maxChats: Int = -1
@Volatile var chatLimitPerAgent: Int = -1

fun isDebug(): Boolean = debugEnabled

fun isPingEnabled(): Boolean = pingEnabled

fun pushEnabledOverride(): Boolean? = pushEnabled

fun widgetEnabledOverride(): Boolean? = widgetEnabled

fun savedMaxChats(): Int = maxChats

fun savedChatLimitPerAgent(): Int = chatLimitPerAgent
