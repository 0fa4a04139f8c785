/*
 * Wraps a video preview callback as a function object; invoking it passes the loaded preview
 * straight to onLoaded.
 */
package com.synevik.library.ui.screens.chat

import com.gapps.library.api.models.video.VideoPreviewModel

internal class HcChatViewModelVideoCallback(
    private val onLoaded: (VideoPreviewModel) -> Unit
): (VideoPreviewModel) -> Unit
{
    override fun invoke(videoModel: VideoPreviewModel)
    {
        onLoaded.invoke(videoModel)
    }
}
