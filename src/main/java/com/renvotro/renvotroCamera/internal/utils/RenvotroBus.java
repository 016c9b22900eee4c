/*
 * Keeps one shared event bus, created on first request; completing it discards it, so the next
 * request creates a fresh one.
 */
package com.renvotro.renvotroCamera.internal.utils;

/**
 * Holds a lazily created shared RxEventBus.
 */
public class RenvotroBus {
    public static RxEventBus bus = null;

    public static void complete() {
        getBus().complete();
        bus = null;
    }

    public static RxEventBus getBus() {
        if(bus == null) {
            bus = new RxEventBus();
        }
        return bus;
    }
}
