/*
 * Stand-in for the Sinch RTC SDK (com.sinch.android.rtc, artifact sinch-android-rtc), which the
 * package registry here does not serve, and whose calls go through Sinch's servers, which are not
 * here either. Only the members the app calls are written. Clients built in one process and
 * sharing an application key and environment host reach each other through an in-process
 * switchboard, so a call goes through its states (initiating, progressing/ringing, established,
 * ended) between the app's client and a peer client that a test builds and drives.
 */
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.CallClient;

/**
 * A client for one user. start() asks the listeners for registration credentials, and the client
 * is started once they register; terminate() ends its calls and stops it for good.
 */
public interface SinchClient {

    void start();

    void terminate();

    boolean isStarted();

    String getLocalUserId();

    CallClient getCallClient();

    void setSupportCalling(boolean supportCalling);

    void setSupportActiveConnectionInBackground(boolean supportActiveConnectionInBackground);

    /**
     * Incoming calls reach a started client directly only while it listens on its connection.
     */
    void startListeningOnActiveConnection();

    void stopListeningOnActiveConnection();

    void addSinchClientListener(SinchClientListener listener);

    void removeSinchClientListener(SinchClientListener listener);
}
