/*
 * Room access contract for draft messages: a suspending lookup by chat id plus an observable
 * stream of the newest draft, alongside the inherited insert and delete.
 */
package com.synevik.library.repository.storage.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.List;

import kotlin.coroutines.Continuation;

@Dao
public interface DraftMessagesDao extends BaseDao<DDraftMessage> {
    Object getMessageByChatId(int chatId, Continuation<? super DDraftMessage> continuation);

    LiveData<List<DDraftMessage>> getLatestMessageLiveData();
}
