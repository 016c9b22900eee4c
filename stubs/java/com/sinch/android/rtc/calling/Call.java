/*
 * Stand-in for the Sinch RTC SDK (com.sinch.android.rtc, artifact sinch-android-rtc), which the
 * package registry here does not serve, and whose calls go through Sinch's servers, which are not
 * here either. Only the members the app calls are written. Clients built in one process and
 * sharing an application key and environment host reach each other through an in-process
 * switchboard, so a call goes through its states (initiating, progressing/ringing, established,
 * ended) between the app's client and a peer client that a test builds and drives.
 */
package com.sinch.android.rtc.calling;

/**
 * One side of a call between two users.
 */
public interface Call {

    String getCallId();

    String getRemoteUserId();

    CallDirection getDirection();

    CallState getState();

    /**
     * Accepts an incoming call that is still ringing; both sides become established.
     */
    void answer();

    /**
     * Ends the call on both sides (declines it while it still rings).
     */
    void hangup();

    void addCallListener(CallListener listener);

    void removeCallListener(CallListener listener);
}
