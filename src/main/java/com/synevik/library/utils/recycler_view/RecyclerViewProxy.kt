package com.synevik.library.utils.recycler_view

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.viewTypeOf(): Int = itemViewType

fun RecyclerView.ViewHolder.setHolderPosition(position: Int) {
    // Writes the package-private field mPosition by reflection; a missing field throws here,
    // unlike the helpers below.
    val field = RecyclerView.ViewHolder::class.java.getDeclaredField("mPosition")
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
 * The method takes primitive int and long. Any lookup or invoke failure is swallowed, and then no
 * create time is recorded.
 */
fun PrefetchRecycledViewPool.factorInCreateTime(viewType: Int, createTime: Long) {
    try {
        val method = RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("factorInCreateTime", Int::class.javaPrimitiveType, Long::class.javaPrimitiveType)
        method.isAccessible = true
        method.invoke(this, viewType, createTime)
    } catch (e: Exception) {
        // reflection failures are ignored
    }
}
