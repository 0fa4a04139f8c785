/*
 * Declares the callbacks for a messages list. These cover clicks and long clicks on messages,
 * parts, files, articles and videos, end of scroll and page requests, plus queries for the agent,
 * a user by id and the loading state. Link clicks come from LinkListener.
 */
package com.synevik.library.ui.screens.chat.adapters;

import com.gapps.library.api.models.video.VideoPreviewModel;
import com.synevik.library.ui.models.chat.HcUserModel;
import com.synevik.library.ui.models.messages.MessageModel;
import com.synevik.library.ui.models.messages.MessagePart;
import com.synevik.library.utils.extensions.LinkListener;
import com.synevik.library.utils.uri.SUri;

import kotlin.jvm.functions.Function1;

public interface MessagesListener extends LinkListener {

    void openFile(String name, String type, SUri uri, MessageModel messageModel);

    void onMessageClick(MessageModel message, boolean isLinkClicked);

    void onPartLongClicked(String url, MessageModel messageModel, MessagePart part);

    void onScrolledToEnd();

    HcUserModel getAgent();

    /**
     * The Function1 callback is raw, so the type of value passed to it is not checked at compile
     * time; onCallback works the same way.
     */
    void onPageRequested(int page, int maxPages, Function1 callback);

    boolean isLoading();

    void onArticleClicked(MessageModel.Article article);

    void onFileClicked(MessagePart.File file);

    void onCallback(String action, Function1 callback);

    void onVideoClicked(VideoPreviewModel preview, MessageModel.Broadcast.Type type, Integer messageId);

    HcUserModel getUserById(Integer id);

    final class DefaultImpls {}
}
