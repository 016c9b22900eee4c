package app.proto.nano;

/**
 * The protobuf-nano parse error, with the factories that CodedReader uses (the library keeps its
 * own package-private).
 */
public class InvalidProtocolBufferNanoException extends com.google.protobuf.nano.InvalidProtocolBufferNanoException {

    public InvalidProtocolBufferNanoException(String description) {
        super(description);
    }

    static InvalidProtocolBufferNanoException truncatedMessage() {
        return new InvalidProtocolBufferNanoException(
                "The input ended in the middle of a field, or a length was wrong.");
    }

    static InvalidProtocolBufferNanoException negativeSize() {
        return new InvalidProtocolBufferNanoException("A message had a negative size.");
    }
}
