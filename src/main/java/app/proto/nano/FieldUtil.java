/*
 * Helpers for parsing repeated protocol buffer fields: an empty string array to share, and a count
 * of how many copies of one field follow one another in a CodedReader.
 */
package app.proto.nano;

import app.net.util.NetworkHelpers;

import java.io.IOException;

public final class FieldUtil {
    /**
     * A zero-length array can't be changed, so one instance can be shared.
     */
    public static final String[] EMPTY_STRINGS;

    static {
        EMPTY_STRINGS = new String[0];
    }

    /**
     * Called after readTag returned fieldTag. It skips that field and each following field with
     * the same tag, counting as it goes, then moves bufferPos back to where the first value began
     * so the caller can read them. Three copies in a row followed by another tag give 3.
     */
    public static final int countRepeatedFields(CodedReader input, int fieldTag) throws IOException {
        int startPos = input.bufferPos - input.bufferStart;
        input.skipField(fieldTag);
        int count = 1;

        while (true) {
            if (input.readTag() != fieldTag) {
                // rewind to where the first field started
                int position = input.bufferPos - input.bufferStart;
                if (startPos > position) {
                    throw new IllegalArgumentException(new StringBuilder(50).append("Position ").append(startPos)
                            .append(" is beyond current ").append(position).toString());
                }
                if (startPos < 0) {
                    throw new IllegalArgumentException(NetworkHelpers.formatInt(24, "Bad position ", startPos));
                }
                input.bufferPos = input.bufferStart + startPos;
                return count;
            }

            input.skipField(fieldTag);
            ++count;
        }
    }
}
