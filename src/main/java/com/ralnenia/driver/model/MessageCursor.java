package com.ralnenia.driver.model;

import app.message.entity.MessageEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MessageCursor extends Cursor<Message> {

    public static final int idColumnIndex;
    public static final int contentColumnIndex;
    public static final int sentByColumnIndex;

    static {
        // Property ids of the id, content and sentBy columns, cached once when the class loads.
        idColumnIndex = MessageEntityInfo.id.id;
        contentColumnIndex = MessageEntityInfo.content.id;
        sentByColumnIndex = MessageEntityInfo.sentBy.id;
    }

    public static final class Factory implements CursorFactory<Message> {

        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the Message entity's info within the given transaction.
        super(tx, cursor, MessageEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Message entity) {
        return entity.getId();
    }

    /**
     * Stores content and sentBy under the message's id (a new id when it is 0) and sets that id
     * on the message.
     */
    @Override
    public long put(Message entity) {
        String content = entity.getContent();
        long id = collect(entity.getId(),
                new int[]{content != null ? contentColumnIndex : 0, sentByColumnIndex},
                new Object[]{content, entity.getSentBy()});
        entity.setId(id);
        return id;
    }
}
