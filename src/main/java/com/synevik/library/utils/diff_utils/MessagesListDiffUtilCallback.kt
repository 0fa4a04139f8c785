/*
 * Compares two message lists for DiffUtil, deciding identity through isSameMessage and contents
 * through full equality; with no change payload, a changed row is rebound as a whole.
 */
package com.synevik.library.utils.diff_utils

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.ui.models.messages.MessageModel

internal class MessagesListDiffUtilCallback(
        private val oldItems: List<MessageModel>,
        private val newItems: List<MessageModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameMessage(newItems[newItemPosition])
    }

    /**
     * Reached only for pairs that areItemsTheSame accepted, so any difference by equals marks the
     * row as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
