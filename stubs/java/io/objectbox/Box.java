// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import java.util.List;

/** Puts, reads and removes the objects of one entity class in its store. */
public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public BoxStore getStore() {
        return store;
    }

    /** Stores the object; a new object (id 0) gets its id assigned and set. Returns the id. */
    public long put(T entity) {
        Cursor<T> cursor = store.cursorFor(entityClass);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    /** Every stored object, in id order, as new objects. */
    public List<T> getAll() {
        Cursor<T> cursor = store.cursorFor(entityClass);
        try {
            return cursor.getAll();
        } finally {
            cursor.close();
        }
    }

    public void removeAll() {
        Cursor<T> cursor = store.cursorFor(entityClass);
        try {
            cursor.deleteAll();
        } finally {
            cursor.close();
        }
    }
}
