package com.synevik.library.repository.storage.in_memory;

import com.synevik.library.repository.models.remote.application.prechat.GdprModel;
import com.synevik.library.ui.models.chat.HcUserModel;
import com.synevik.library.ui.screens.main.SyneVikMainViewModel;

import java.util.List;
import java.util.Map;

/**
 * Lists and maps here are raw types, so element types are not checked at compile time. Callers
 * must pass the element kinds the implementation expects, and casts happen on read.
 */
public interface InMemoryRepository {

    void clearCache();

    /**
     * clearCache, refresh and reset are separate entry points. Which fields each one drops is left
     * to the implementation.
     */
    void refresh();

    void reset();

    boolean isDebug();

    boolean isLoaded();

    boolean isInitialized();

    void setVisible(boolean visible);

    boolean isAuthorized();

    void setAppKey(String appKey);

    void setAuthorized(boolean authorized);

    boolean isOnline();

    void setOnline(boolean online);

    boolean isMuted();

    void setTyping(boolean typing);

    void setOffline(boolean offline);

    GdprModel getGdprModel();

    void setUsers(List users);

    void setGdprModel(GdprModel gdprModel);

    void setAttributes(Map attributes);

    List getChats();

    void setNotificationsEnabled(boolean notificationsEnabled);

    void setChats(List chats);

    void setChatEnabled(boolean chatEnabled);

    String getAppKey();

    void setChatViewType(SyneVikMainViewModel.ChatViewType chatViewType);

    void setSoundEnabled(boolean soundEnabled);

    SyneVikMainViewModel.ChatViewType getChatViewType();

    List getUsers();

    HcUserModel getUser(int id);
}
