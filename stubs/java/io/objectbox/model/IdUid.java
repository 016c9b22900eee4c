// Stand-in for ObjectBox (io.objectbox:objectbox-android): its native library is served for x86-64
// only and the app must also run on Arm, so the members the app calls are kept here as a small
// in-memory store.
package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;

/** The id/uid pair of a model element, written as a FlatBuffers struct (uint id, ulong uid). */
public final class IdUid {
    private IdUid() {
    }

    /** Writes the struct in place and returns its offset; call it between startTable and addStruct. */
    public static int createIdUid(FlatBufferBuilder builder, long id, long uid) {
        builder.prep(8, 16);
        builder.putLong(uid);
        builder.pad(4);
        builder.putInt((int) id);
        return builder.offset();
    }
}
