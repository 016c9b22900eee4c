// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store opened from a BoxStoreBuilder: one in-memory table for each entity given to the
 * builder, kept for the life of this object.
 */
public class BoxStore {
    private final byte[] model;
    private final File directory;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new LinkedHashMap<>();
    private final Map<Class<?>, EntityTable> tables = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    public BoxStore(BoxStoreBuilder builder) {
        if (builder.model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        if (builder.directory == null) {
            throw new IllegalArgumentException("No store directory given");
        }
        if (builder.entityInfoList.isEmpty()) {
            throw new IllegalArgumentException("No entities given");
        }
        model = builder.model;
        directory = builder.directory;
        for (EntityInfo<?> entityInfo : builder.entityInfoList) {
            entityInfos.put(entityInfo.getEntityClass(), entityInfo);
            tables.put(entityInfo.getEntityClass(), new EntityTable());
        }
    }

    public File getDirectory() {
        return directory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            entityInfo(entityClass);
            box = new Box<>(this, entityClass);
            boxes.put(entityClass, box);
        }
        return box;
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> entityInfo(Class<T> entityClass) {
        EntityInfo<T> entityInfo = (EntityInfo<T>) entityInfos.get(entityClass);
        if (entityInfo == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return entityInfo;
    }

    EntityTable table(Class<?> entityClass) {
        EntityTable table = tables.get(entityClass);
        if (table == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return table;
    }

    <T> Cursor<T> cursorFor(Class<T> entityClass) {
        return entityInfo(entityClass).getCursorFactory().createCursor(new Transaction(this), 0, this);
    }
}
