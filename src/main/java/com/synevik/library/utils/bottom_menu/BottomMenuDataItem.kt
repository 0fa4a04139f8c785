/*
 * Describes one entry of a bottom menu: an icon resource, a title given either as a string
 * resource or as literal text, an action, a numeric id, an optional subtitle and an extras bundle.
 * The companion builds preset entries by sending each Action through a matching private factory
 * and then stamping that action onto the result. createItem builds a custom entry that callers
 * tell apart by itemId instead. The whole object is Parcelable, so it can travel inside a Bundle
 * or an Intent.
 */
package com.synevik.library.utils.bottom_menu

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.synevik.library.R
import kotlinx.parcelize.Parcelize

@Parcelize
class BottomMenuDataItem(
    var iconRes: Int? = null,
    var titleRes: Int? = null,
    var title: String? = null,
    var action: Action = Action.COPY,
    var itemId: Int = -1,
    var subtitle: String? = null,
    var extras: Bundle = bundleOf()
) : Parcelable {

    enum class Action {
        COPY,
        COPY_MESSAGE_TEXT,
        EDIT,
        COPY_LINK,
        COPY_ARTICLE_LINK,
        COPY_FILE_LINK,
        COPY_IMAGE_LINK,
        COPY_VIDEO_LINK,
        OPEN_LINK,
        OPEN_PREVIEW_IMAGE,
        OPEN_FILE_PICKER,
        OPEN_IMAGE_PICKER,
        DOWNLOAD_FILE,
        DOWNLOAD_IMAGE,
        SHARE,
        END_CHAT,
        DEBUG
    }

    companion object {
        /**
         * The when has no else branch, so adding an Action constant stops compilation until a
         * matching factory branch is added.
         */
        fun createForAction(action: Action): BottomMenuDataItem {
            val result = when (action) {
                Action.COPY -> createCopyItem()
                Action.COPY_MESSAGE_TEXT -> createCopyMessageTextItem()
                Action.EDIT -> createEditItem()
                Action.COPY_LINK -> createCopyLinkItem()
                Action.COPY_FILE_LINK -> createCopyFileLinkItem()
                Action.COPY_IMAGE_LINK -> createCopyImageLinkItem()
                Action.COPY_ARTICLE_LINK -> createCopyArticleLinkItem()
                Action.COPY_VIDEO_LINK -> createCopyVideoLinkItem()
                Action.OPEN_LINK -> createOpenLinkItem()
                Action.OPEN_PREVIEW_IMAGE -> createOpenPreviewImageItem()
                Action.OPEN_FILE_PICKER -> createOpenFilePickerItem()
                Action.OPEN_IMAGE_PICKER -> createOpenImagePickerItem()
                Action.DOWNLOAD_FILE -> createDownloadFileItem()
                Action.DOWNLOAD_IMAGE -> createDownloadImageItem()
                Action.SHARE -> createShareItem()
                Action.END_CHAT -> createEndChatItem()
                Action.DEBUG -> createDebugItem()
            }
            // The factories never pass an action, so each one returns the default COPY; this
            // assignment makes the result match the request. For example, createForAction(EDIT)
            // gets COPY back from createEditItem and then becomes EDIT here.
            result.action = action
            return result
        }

        private fun createDebugItem() = BottomMenuDataItem(
            iconRes = R.drawable.A,
            titleRes = R.string.p,
        )

        /**
         * This factory uses the same drawable as the image picker entry and differs from it only
         * in its title resource.
         */
        private fun createDownloadImageItem() = BottomMenuDataItem(
            iconRes = R.drawable.I,
            titleRes = R.string.u,
        )

        private fun createDownloadFileItem() = BottomMenuDataItem(
            iconRes = R.drawable.G,
            titleRes = R.string.s,
        )

        private fun createOpenImagePickerItem() = BottomMenuDataItem(
            iconRes = R.drawable.I,
            titleRes = R.string.X
        )

        private fun createOpenFilePickerItem() = BottomMenuDataItem(
            iconRes = R.drawable.z,
            titleRes = R.string.W
        )

        private fun createOpenPreviewImageItem() = BottomMenuDataItem(
            iconRes = R.drawable.o,
            titleRes = R.string.Z
        )

        private fun createOpenLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.n,
            titleRes = R.string.Y
        )

        /**
         * All five copy-link factories share one drawable and differ only in their title resource.
         */
        private fun createCopyVideoLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.J,
            titleRes = R.string.T
        )

        private fun createCopyLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.J,
            titleRes = R.string.R
        )

        private fun createCopyArticleLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.J,
            titleRes = R.string.O
        )

        private fun createCopyFileLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.J,
            titleRes = R.string.P
        )

        private fun createCopyImageLinkItem() = BottomMenuDataItem(
            iconRes = R.drawable.J,
            titleRes = R.string.Q
        )

        private fun createEditItem() = BottomMenuDataItem(
            iconRes = R.drawable.m,
            titleRes = R.string.U
        )

        private fun createCopyMessageTextItem() = BottomMenuDataItem(
            iconRes = R.drawable.j,
            titleRes = R.string.S
        )

        /**
         * COPY and COPY_MESSAGE_TEXT share a drawable but have different titles.
         */
        private fun createCopyItem() = BottomMenuDataItem(
            iconRes = R.drawable.j,
            titleRes = R.string.N
        )

        private fun createShareItem() = BottomMenuDataItem(
            iconRes = R.drawable.Y,
            titleRes = R.string.y0
        )

        private fun createEndChatItem() = BottomMenuDataItem(
            iconRes = R.drawable.E,
            titleRes = R.string.V
        )

        /**
         * The arguments are passed by position in constructor order (iconRes, titleRes, title), so
         * the action stays COPY, the subtitle stays null and extras stays an empty Bundle.
         */
        fun createItem(
            itemId: Int,
            iconRes: Int? = null,
            title: String? = null,
            titleRes: Int? = null
        ) = BottomMenuDataItem(
            iconRes, titleRes, title, itemId = itemId
        )
    }
}
