/*
 * A single static object that code can synchronize on.
 */
package app.proto.nano;

public final class LockHolder {
    public static final Object lock = new Object();
}
