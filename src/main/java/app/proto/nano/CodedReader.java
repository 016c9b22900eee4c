/*
 * Reads protocol buffer wire data from a slice of a byte array: varints, booleans, UTF-8 strings,
 * tags and nested messages, and it skips fields it doesn't read. bufferPos moves forward through
 * bufferStart up to bufferEnd. readMessage pulls bufferEnd in to the message end using
 * currentLimit and recomputeLimit, keeps the hidden bytes in bufferSizeAfterLimit, and restores
 * both afterward. readTag returns 0 at the end of the current limit, which is how a mergeFrom loop
 * knows a message is done, and lastTag lets callers check how reading stopped.
 */
package app.proto.nano;


import java.io.IOException;

public final class CodedReader {
    /**
     * Offset of the slice's first byte; FieldUtil measures positions relative to it.
     */
    public int bufferStart;
    /**
     * Exclusive end of the readable bytes, pulled in to currentLimit while a nested message is
     * being read.
     */
    public int bufferEnd;
    public int bufferPos;
    public final byte[] buffer;
    /**
     * Absolute end of the current message; Integer.MAX_VALUE means no message limit is in force.
     */
    public int currentLimit;
    /**
     * Bytes between currentLimit and the real slice end, hidden while a limit is in force and
     * given back by recomputeLimit.
     */
    public int bufferSizeAfterLimit;
    /**
     * The tag readTag returned most recently, or 0 at the end of the input.
     */
    public int lastTag;
    public int recursionDepth;
    /**
     * Maximum nesting depth for readMessage, 64 unless changed.
     */
    public int recursionLimit;

    /**
     * offset and length pick the slice; the array itself is kept as given, not copied.
     */
    public CodedReader(byte[] data, int offset, int length) {
        this.currentLimit = Integer.MAX_VALUE;
        this.recursionLimit = 64;
        this.buffer = data;
        this.bufferStart = offset;
        this.bufferEnd = offset + length;
        this.bufferPos = offset;
    }

    public boolean readBool() throws IOException {
        // Any nonzero varint reads as true, so 2 counts as well as 1.
        return readRawVarint32() != 0;
    }

    public String readString() throws IOException {
        int length = readRawVarint32();
        // Fast path: decodes straight from the buffer when the whole string is readable. A length
        // of 0 falls through to the copy path and comes back as an empty string.
        if (length <= this.bufferEnd - this.bufferPos && length > 0) {
            String str = new String(this.buffer, this.bufferPos, length, "UTF-8");
            this.bufferPos += length;
            return str;
        }
        if (length < 0) {
            throw InvalidProtocolBufferNanoException.negativeSize();
        }
        int pos = this.bufferPos;
        int limit = this.currentLimit;
        // A string that runs past the message limit first skips to the limit and then fails, so
        // the position ends at the limit.
        if (pos + length > limit) {
            skipRawBytes(limit - pos);
            throw InvalidProtocolBufferNanoException.truncatedMessage();
        }
        if (length <= this.bufferEnd - pos) {
            byte[] bytes = new byte[length];
            System.arraycopy(this.buffer, pos, bytes, 0, length);
            this.bufferPos += length;
            return new String(bytes, "UTF-8");
        }
        // Reached when the length fits within the message limit but not within bufferEnd.
        throw InvalidProtocolBufferNanoException.truncatedMessage();
    }

    public void readMessage(MessageNano message) throws IOException {
        int length = readRawVarint32();
        int depth = this.recursionDepth;
        // Nesting deeper than recursionLimit fails before any field is read.
        if (depth < this.recursionLimit) {
            if (length >= 0) {
                int oldLimit = this.currentLimit;
                int newLimit = this.bufferPos + length;
                // A nested message can't end after the one around it; at position 10 with limit
                // 20, a length of 15 gives 25 and fails.
                if (newLimit > oldLimit) {
                    throw InvalidProtocolBufferNanoException.truncatedMessage();
                }
                // Pulls bufferEnd in to the message end, so readTag returns 0 there and mergeFrom
                // stops.
                this.currentLimit = newLimit;
                recomputeLimit();
                this.recursionDepth = depth + 1;
                message.mergeFrom(this);
                // A nonzero lastTag means mergeFrom stopped before the message end, such as on an
                // end-group tag.
                if (this.lastTag != 0) {
                    throw new InvalidProtocolBufferNanoException("Protocol message end-group tag did not match expected tag.");
                }
                this.recursionDepth--;
                // Restores the outer limit; recomputeLimit then gives back the bytes hidden while
                // the inner limit was in force.
                this.currentLimit = oldLimit;
                recomputeLimit();
                return;
            }
            throw InvalidProtocolBufferNanoException.negativeSize();
        }
        throw new InvalidProtocolBufferNanoException("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
    }

    public byte readRawByte() throws IOException {
        int pos = this.bufferPos;
        // A read at bufferEnd fails, so no read crosses the current message limit.
        if (pos != this.bufferEnd) {
            byte[] bytes = this.buffer;
            this.bufferPos = pos + 1;
            return bytes[pos];
        }
        throw InvalidProtocolBufferNanoException.truncatedMessage();
    }

    /**
     * Sets bufferEnd to the smaller of the real slice end and currentLimit: it adds the hidden
     * bytes back, then hides anything past the limit again. Example: with slice end 100 and limit
     * 40, bufferEnd becomes 40 and 60 bytes are hidden; raising the limit to MAX_VALUE restores
     * 100 and 0 hidden.
     */
    public final void recomputeLimit() {
        int end = this.bufferEnd + this.bufferSizeAfterLimit;
        this.bufferEnd = end;
        int limit = this.currentLimit;
        if (end > limit) {
            int overflow = end - limit;
            this.bufferSizeAfterLimit = overflow;
            this.bufferEnd = end - overflow;
            return;
        }
        this.bufferSizeAfterLimit = 0;
    }

    /**
     * Skips one field's value after its tag has been read. It returns false only for an end-group
     * tag, which tells the group-skipping loop to stop.
     */
    public boolean skipField(int tag) throws IOException {
        // wire types: 0 varint, 1 fixed64, 2 length-delimited, 3 start group, 4 end group, 5 fixed32
        int wireType = tag & 7;
        if (wireType != 0) {
            if (wireType != 1) {
                if (wireType != 2) {
                    if (wireType != 3) {
                        if (wireType != 4) {
                            if (wireType == 5) {
                                readRawByte();
                                readRawByte();
                                readRawByte();
                                readRawByte();
                                return true;
                            }
                            throw new InvalidProtocolBufferNanoException("Protocol message tag had invalid wire type.");
                        }
                        return false;
                    }
                    // A group is skipped field by field until an end-group tag makes skipField
                    // return false, or the input ends with tag 0.
                    int nextTag;
                    do {
                        nextTag = readTag();
                    } while (nextTag != 0 && skipField(nextTag));
                    int fieldNumber = tag >>> 3;
                    // The group must close with its own end tag, the same field number with wire
                    // type 4, so field 3 needs 28. Running out of input leaves lastTag at 0 and
                    // fails here.
                    if (this.lastTag != ((fieldNumber << 3) | 4)) {
                        throw new InvalidProtocolBufferNanoException("Protocol message end-group tag did not match expected tag.");
                    }
                    return true;
                }
                // Reads the length, then skips that many bytes.
                skipRawBytes(readRawVarint32());
                return true;
            }
            // Eight single-byte reads, each checked against bufferEnd.
            readRawByte();
            readRawByte();
            readRawByte();
            readRawByte();
            readRawByte();
            readRawByte();
            readRawByte();
            readRawByte();
            return true;
        }
        readRawVarint32();
        return true;
    }

    /**
     * Moves bufferPos forward by size. If that would pass the message limit, it first moves to the
     * limit and then fails; a negative size fails at once.
     */
    public void skipRawBytes(int size) throws IOException {
        if (size >= 0) {
            int pos = this.bufferPos;
            int limit = this.currentLimit;
            if (pos + size > limit) {
                skipRawBytes(limit - pos);
                throw InvalidProtocolBufferNanoException.truncatedMessage();
            }
            if (size <= this.bufferEnd - pos) {
                this.bufferPos = pos + size;
                return;
            }
            throw InvalidProtocolBufferNanoException.truncatedMessage();
        }
        throw InvalidProtocolBufferNanoException.negativeSize();
    }

    /**
     * Decodes a base-128 varint, low group first: each byte adds its low seven bits, and a
     * negative byte (high bit set) means another byte follows. For example, bytes 0xAC 0x02 give
     * 44 | (2 << 7) = 300. A fifth byte adds only its low four bits at the top of the result, and
     * up to five more continuation bytes of a 64-bit encoding are read and dropped.
     */
    public int readRawVarint32() throws IOException {
        byte first = readRawByte();
        if (first >= 0) {
            return first;
        }
        int result = first & Byte.MAX_VALUE;
        byte second = readRawByte();
        if (second >= 0) {
            result |= second << 7;
        } else {
            int partial = result | ((second & Byte.MAX_VALUE) << 7);
            byte third = readRawByte();
            if (third >= 0) {
                partial |= third << 14;
            } else {
                result = partial | ((third & Byte.MAX_VALUE) << 14);
                byte fourth = readRawByte();
                if (fourth >= 0) {
                    partial = result | (fourth << 21);
                } else {
                    int upper = result | ((fourth & Byte.MAX_VALUE) << 21);
                    byte fifth = readRawByte();
                    result = upper | (fifth << 28);
                    if (fifth < 0) {
                        // skip the remaining bytes of a longer varint
                        for (int i = 0; i < 5; i++) {
                            if (readRawByte() >= 0) {
                                return result;
                            }
                        }
                        throw new InvalidProtocolBufferNanoException("CodedInputStream encountered a malformed varint.");
                    }
                    return result;
                }
            }
            return partial;
        }
        return result;
    }

    public int readTag() throws IOException {
        // At bufferEnd, whether that is the slice end or a message limit, it returns 0 and records
        // it in lastTag instead of throwing.
        if (this.bufferPos == this.bufferEnd) {
            this.lastTag = 0;
            return 0;
        }
        int tag = readRawVarint32();
        this.lastTag = tag;
        if (tag != 0) {
            return tag;
        }
        // A zero tag read from the data is rejected, because here 0 only signals the end of the
        // input.
        throw new InvalidProtocolBufferNanoException("Protocol message contained an invalid tag (zero).");
    }
}
