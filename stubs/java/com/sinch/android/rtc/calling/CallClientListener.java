/*
 * Stand-in for the Sinch RTC SDK (com.sinch.android.rtc, artifact sinch-android-rtc), which the
 * package registry here does not serve, and whose calls go through Sinch's servers, which are not
 * here either. Only the members the app calls are written. Clients built in one process and
 * sharing an application key and environment host reach each other through an in-process
 * switchboard, so a call goes through its states (initiating, progressing/ringing, established,
 * ended) between the app's client and a peer client that a test builds and drives.
 */
package com.sinch.android.rtc.calling;

public interface CallClientListener {

    void onIncomingCall(CallClient callClient, Call incomingCall);
}
