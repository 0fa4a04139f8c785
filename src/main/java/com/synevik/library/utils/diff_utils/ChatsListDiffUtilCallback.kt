/*
 * Compares two chat lists for RecyclerView's DiffUtil: rows are matched by id, their contents by
 * full equality, and each changed row gets a Change payload.
 */
package com.synevik.library.utils.diff_utils

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.ui.models.chat.ChatData

internal class ChatsListDiffUtilCallback(
    private val oldItems: List<ChatData>,
    private val newItems: List<ChatData>
) : DiffUtil.Callback() {

    /**
     * Payload that carries both versions of a changed chat, so a bound view can be updated in
     * place instead of being rebound from scratch.
     */
    class Change(
        val oldItem: ChatData,
        val newItem: ChatData,
    )

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]

    /**
     * DiffUtil asks for this only for rows whose ids match but whose contents differ.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any =
        Change(
            oldItem = oldItems[oldItemPosition],
            newItem = newItems[newItemPosition]
        )
}
