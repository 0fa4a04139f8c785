package com.synevik.library.utils.recycler_view

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.viewTypeOf(): Int = n()

fun RecyclerView.ViewHolder.setHolderPosition(position: Int) {
    // Writes the private field "f" by reflection; a missing field throws here, unlike the helpers
    // below.
    val field = RecyclerView.ViewHolder::class.java.getDeclaredField("f")
    field.isAccessible = true
    field.set(this, position)
}

fun RecyclerView.RecycledViewPool.attachPool() {
    try {
        val method = RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("attach")
        method.isAccessible = true
        method.invoke(this)
    } catch (e: Exception) {
        // reflection failures are ignored
    }
}

/**
 * The lookup uses boxed Integer and Long parameter types. Any lookup or invoke failure is
 * swallowed, and then no create time is recorded.
 */
fun PrefetchRecycledViewPool.factorInCreateTime(viewType: Int, createTime: Long) {
    try {
        val method = RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("factorInCreateTime", Int::class.javaObjectType, Long::class.javaObjectType)
        method.isAccessible = true
        method.invoke(this, viewType, createTime)
    } catch (e: Exception) {
        // reflection failures are ignored
    }
}
