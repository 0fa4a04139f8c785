/*
 * Callable that runs the DAO's prepared query once and turns every returned row into a
 * DDraftMessage, then closes the cursor and releases the query.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class DraftMessagesDao_Impl$9 implements Callable<List<DDraftMessage>> {
    DraftMessagesDao_Impl dao;
    /**
     * Its arguments must already be bound, and it is released at the end of call, so each query
     * instance serves a single call.
     */
    RoomSQLiteQuery query;

    @Override
    public List<DDraftMessage> call() {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // An empty result gives an empty list, not null.
            final List<DDraftMessage> _result = new ArrayList<DDraftMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DDraftMessage _item;
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                final String _tmpText;
                // text may be NULL in the table, so a NULL column becomes a null field instead of
                // going through getString.
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final long _tmpTimestamp;
                // The timestamp is read as a long, matching the bindLong used when it is written.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }
}
