// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the objects of one entity. The generated subclass writes an object's property
 * values with collect; reading builds objects with their no-argument constructor and sets each
 * property's field by name.
 */
public abstract class Cursor<T> implements Closeable {
    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private final EntityTable table;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        if (tx == null) {
            throw new IllegalArgumentException("Transaction is null");
        }
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        this.table = boxStore.table(entityInfo.getEntityClass());
    }

    public abstract long getId(T entity);

    /** Stores the object (a new one when its id is 0) and returns its id. */
    public abstract long put(T entity);

    /**
     * Stores one object's values under id, each under the property id at the same index (a
     * property id of 0 leaves that value out). Id 0 takes the next id. Returns the id used.
     */
    protected long collect(long id, int[] propertyIds, Object[] values) {
        return table.put(id, propertyIds, values);
    }

    public T get(long key) {
        Map<Integer, Object> row = table.get(key);
        return row == null ? null : build(key, row);
    }

    public List<T> getAll() {
        List<T> result = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : table.all()) {
            result.add(build(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public boolean deleteEntity(long key) {
        return table.remove(key);
    }

    public void deleteAll() {
        table.removeAll();
    }

    public long count() {
        return table.count();
    }

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Transaction getTx() {
        return tx;
    }

    @Override
    public void close() {
    }

    private T build(long id, Map<Integer, Object> row) {
        Class<T> entityClass = entityInfo.getEntityClass();
        T entity;
        try {
            java.lang.reflect.Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Entity " + entityClass.getName() + " needs a no-argument constructor", e);
        }
        for (Property<T> property : entityInfo.getAllProperties()) {
            Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
            if (value != null) {
                setField(entity, property.name, value);
            }
        }
        return entity;
    }

    private static void setField(Object entity, String name, Object value) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(entity, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set " + name + " of " + entity.getClass().getName(), e);
            }
        }
        throw new IllegalStateException("No field " + name + " in " + entity.getClass().getName());
    }
}
