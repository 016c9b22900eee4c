// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The rows of one entity, by id; each row maps a property id to its stored value. */
final class EntityTable {
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    /** Ids are handed out in sequence and never reused, even after a removal. */
    private long lastId;

    synchronized long put(long id, int[] propertyIds, Object[] values) {
        if (id == 0) {
            id = ++lastId;
        } else if (id > lastId) {
            throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                    + " (vs. " + (lastId + 1) + "). Use ID 0 (zero) to insert new entities.");
        }
        Map<Integer, Object> row = new HashMap<>();
        for (int i = 0; i < propertyIds.length; i++) {
            if (propertyIds[i] != 0) {
                row.put(propertyIds[i], values[i]);
            }
        }
        rows.put(id, row);
        return id;
    }

    synchronized Map<Integer, Object> get(long id) {
        Map<Integer, Object> row = rows.get(id);
        return row == null ? null : new HashMap<>(row);
    }

    synchronized List<Map.Entry<Long, Map<Integer, Object>>> all() {
        List<Map.Entry<Long, Map<Integer, Object>>> copy = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : rows.entrySet()) {
            copy.add(new java.util.AbstractMap.SimpleImmutableEntry<>(entry.getKey(), new HashMap<>(entry.getValue())));
        }
        return copy;
    }

    synchronized boolean remove(long id) {
        return rows.remove(id) != null;
    }

    synchronized long count() {
        return rows.size();
    }

    synchronized void removeAll() {
        rows.clear();
    }
}
