// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import com.google.flatbuffers.FlatBufferBuilder;
import io.objectbox.model.IdUid;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the FlatBuffers model handed to BoxStoreBuilder. The caller writes the entity and model
 * tables into fbb itself; the property tables are written here when each property is finished.
 */
public class ModelBuilder {
    public final FlatBufferBuilder fbb = new FlatBufferBuilder();
    public final List<Integer> entityOffsets = new ArrayList<>();
    public Integer lastEntityId;
    public Long lastEntityUid;
    public Integer lastIndexId;
    public Long lastIndexUid;
    public Integer lastRelationId;
    public Long lastRelationUid;

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /** Writes the offsets as a vector of tables and returns its offset. */
    public int createVector(List<Integer> offsets) {
        int[] array = new int[offsets.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = offsets.get(i);
        }
        return fbb.createVectorOfTables(array);
    }

    public class EntityBuilder {
        public final String name;
        public final List<Integer> propertyOffsets = new ArrayList<>();
        public final List<Integer> relationOffsets = new ArrayList<>();
        public Integer id;
        public Long uid;
        public Integer flags;
        public Integer lastPropertyId;
        public Long lastPropertyUid;
        public PropertyBuilder propertyBuilder;
        public boolean finished;

        EntityBuilder(String name) {
            this.name = name;
        }

        public void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Already finished");
            }
        }

        /** Writes the property being built, if any, and adds its offset to propertyOffsets. */
        public void checkFinishProperty() {
            if (propertyBuilder != null) {
                propertyOffsets.add(propertyBuilder.finish());
                propertyBuilder = null;
            }
        }

        /** Starts a property of the given PropertyType (5 Int, 6 Long, 9 String, ...). */
        public PropertyBuilder property(String name, int type) {
            checkNotFinished();
            checkFinishProperty();
            propertyBuilder = new PropertyBuilder(name, type);
            return propertyBuilder;
        }
    }

    public class PropertyBuilder {
        private final int nameOffset;
        private final int type;
        private Integer id;
        private Long uid;
        public int flags;
        private boolean finished;

        PropertyBuilder(String name, int type) {
            this.type = type;
            // Strings go in before the table is started: FlatBuffers tables cannot nest.
            nameOffset = fbb.createString(name);
        }

        public PropertyBuilder id(int id, long uid) {
            checkNotFinished();
            this.id = id;
            this.uid = uid;
            return this;
        }

        public void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Already finished");
            }
        }

        /** ModelProperty table: 0 id, 1 name, 2 type, 3 flags. */
        int finish() {
            checkNotFinished();
            finished = true;
            fbb.startTable(4);
            fbb.addOffset(1, nameOffset, 0);
            fbb.addShort(2, (short) type, 0);
            if (flags != 0) {
                fbb.addInt(3, flags, 0);
            }
            if (id != null && uid != null) {
                fbb.addStruct(0, IdUid.createIdUid(fbb, id, uid), 0);
            }
            return fbb.endTable();
        }
    }
}
