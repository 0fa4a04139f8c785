/*
 * Declares session state kept in memory. It covers boolean flags such as initialized, visible,
 * authorized, online and sound enabled, plus the app key, the GDPR model, the chat and pre-chat
 * lists and the chat view type. Some values can only be set through this interface and some can
 * only be read.
 */
package com.synevik.library.repository.storage.in_memory;

import com.synevik.library.repository.models.remote.application.prechat.GdprModel;
import com.synevik.library.ui.models.chat.HcUserModel;
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem;
import com.synevik.library.ui.screens.main.SyneVikMainViewModel;

import java.util.List;
import java.util.Map;

/**
 * Session state: the customers' and the agents' pre-chat forms, the agents by id and the flags the
 * application settings give.
 */
public interface InMemoryRepository {

    void clearCache();

    void refresh();

    void reset();

    /**
     * This interface declares no setter for this flag, nor for isLoaded or isMuted.
     */
    boolean isDebug();

    boolean isLoaded();

    boolean isInitialized();

    void setInitialized(boolean initialized);

    /**
     * Whether the customer has chats, so that the chats list has something to show.
     */
    boolean isVisible();

    void setVisible(boolean visible);

    boolean isAuthorized();

    void setAppKey(String appKey);

    void setAuthorized(boolean authorized);

    boolean isOnline();

    void setOnline(boolean online);

    boolean isMuted();

    void setTyping(boolean typing);

    void setChatMessagesAvailable(boolean available);

    void setOfflineMessagesAvailable(boolean available);

    GdprModel getGdprModel();

    void setUsers(List<PreChatItem> users);

    void setGdprModel(GdprModel gdprModel);

    void setAttributes(Map<Integer, HcUserModel> attributes);

    List<PreChatItem> getChats();

    void setNotificationsEnabled(boolean notificationsEnabled);

    void setChats(List<PreChatItem> chats);

    void setChatEnabled(boolean chatEnabled);

    String getAppKey();

    void setChatViewType(SyneVikMainViewModel.ChatViewType chatViewType);

    void setSoundEnabled(boolean soundEnabled);

    boolean isSoundEnabled();

    SyneVikMainViewModel.ChatViewType getChatViewType();

    List<HcUserModel> getUsers();

    /**
     * Takes a primitive int, so a nullable Integer id must be null-checked and unboxed before
     * calling.
     */
    HcUserModel getUser(int id);
}
