// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** Static description of one entity: its class, name, properties, id getter and cursor factory. */
public interface EntityInfo<T> {
    String getEntityName();

    Class<T> getEntityClass();

    Property<T>[] getAllProperties();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();

    default String getDbName() {
        return getEntityName();
    }

    /** The property flagged as id. */
    default Property<T> getIdProperty() {
        for (Property<T> property : getAllProperties()) {
            if (property.isId) {
                return property;
            }
        }
        throw new IllegalStateException("No id property in " + getEntityName());
    }

    /** The entity's id in the model; this store keeps entities by class, so it reads none. */
    default int getEntityId() {
        throw new UnsupportedOperationException("No model entity id for " + getEntityName());
    }
}
