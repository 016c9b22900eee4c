// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a store to open: the model, the entities, the Android context and the directory
 * (baseDirectory/name unless directory is set).
 */
public class BoxStoreBuilder {
    public final byte[] model;
    public final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    public Object context;
    public File baseDirectory;
    public String name;
    public File directory;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }
}
