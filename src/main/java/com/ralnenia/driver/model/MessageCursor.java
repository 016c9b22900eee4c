package com.ralnenia.driver.model;

import app.message.entity.MessageEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MessageCursor extends Cursor<Message> {

    public static final int idColumnIndex;
    public static final int remoteIdColumnIndex;

    static {
        MessageEntityInfo.MessageEntityFactory binder = MessageEntityInfo.FACTORY;
        // Property ids of the id and remote id columns, cached once when the class loads.
        idColumnIndex = MessageEntityInfo.idProperty.id;
        remoteIdColumnIndex = MessageEntityInfo.remoteIdProperty.id;
    }

    public static final class Factory implements CursorFactory<Message> {

    }

    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the Message entity's info within the given transaction.
        super(tx, cursor, MessageEntityInfo.INSTANCE_, boxStore);
    }
}
