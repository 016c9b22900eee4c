/*
 * Stand-in for the Sinch RTC SDK (com.sinch.android.rtc, artifact sinch-android-rtc), which the
 * package registry here does not serve, and whose calls go through Sinch's servers, which are not
 * here either. Only the members the app calls are written. Clients built in one process and
 * sharing an application key and environment host reach each other through an in-process
 * switchboard, so a call goes through its states (initiating, progressing/ringing, established,
 * ended) between the app's client and a peer client that a test builds and drives.
 */
package com.sinch.android.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallDirection;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client, its call client and its calls. Every state change happens at once under one lock;
 * the listeners hear of it through the handler of the client concerned.
 */
final class LocalSinchClient implements SinchClient {

    /** Started clients, by environment host, application key and user id. */
    private static final Map<String, LocalSinchClient> SWITCHBOARD = new HashMap<>();
    private static final Object LOCK = SWITCHBOARD;

    private final Context context;
    private final String applicationKey;
    private final String environmentHost;
    private final String userId;
    private final Handler handler;
    private final List<SinchClientListener> clientListeners = new CopyOnWriteArrayList<>();
    private final LocalCallClient callClient = new LocalCallClient();

    private boolean starting;
    private boolean started;
    private boolean terminated;
    private boolean supportCalling;
    private boolean supportActiveConnectionInBackground;
    private boolean listening;

    private LocalSinchClient(Context context, String applicationKey, String environmentHost, String userId) {
        this.context = context;
        this.applicationKey = applicationKey;
        this.environmentHost = environmentHost;
        this.userId = userId;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private String switchboardKey() {
        return key(environmentHost, applicationKey, userId);
    }

    private static String key(String host, String appKey, String user) {
        return host + "|" + appKey + "|" + user;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    // ---- SinchClient ----

    @Override
    public void start() {
        synchronized (LOCK) {
            if (terminated) throw new IllegalStateException("SinchClient is terminated");
            if (started || starting) return;
            starting = true;
        }
        final ClientRegistration registration = new Registration();
        post(() -> {
            log(Log.INFO, "starting client for " + userId + " on " + environmentHost);
            for (SinchClientListener listener : clientListeners) {
                listener.onRegistrationCredentialsRequired(this, registration);
            }
        });
    }

    @Override
    public void terminate() {
        List<LocalCall> calls;
        boolean wasStarted;
        synchronized (LOCK) {
            if (terminated) return;
            terminated = true;
            starting = false;
            wasStarted = started;
            started = false;
            listening = false;
            if (SWITCHBOARD.get(switchboardKey()) == this) SWITCHBOARD.remove(switchboardKey());
            calls = new ArrayList<>(callClient.calls.values());
        }
        for (LocalCall call : calls) call.hangup();
        if (wasStarted) {
            post(() -> {
                for (SinchClientListener listener : clientListeners) listener.onClientStopped(this);
            });
        }
    }

    @Override
    public boolean isStarted() {
        synchronized (LOCK) {
            return started;
        }
    }

    @Override
    public String getLocalUserId() {
        return userId;
    }

    @Override
    public CallClient getCallClient() {
        return callClient;
    }

    @Override
    public void setSupportCalling(boolean supportCalling) {
        synchronized (LOCK) {
            this.supportCalling = supportCalling;
        }
    }

    @Override
    public void setSupportActiveConnectionInBackground(boolean supportActiveConnectionInBackground) {
        synchronized (LOCK) {
            // The flag is only stored here and nothing in this stub reads it, so it changes no
            // behaviour. In the real SDK it keeps the client's connection open while the app is in
            // the background.
            this.supportActiveConnectionInBackground = supportActiveConnectionInBackground;
        }
    }

    @Override
    public void startListeningOnActiveConnection() {
        synchronized (LOCK) {
            listening = true;
        }
    }

    @Override
    public void stopListeningOnActiveConnection() {
        synchronized (LOCK) {
            listening = false;
        }
    }

    @Override
    public void addSinchClientListener(SinchClientListener listener) {
        clientListeners.add(listener);
    }

    @Override
    public void removeSinchClientListener(SinchClientListener listener) {
        clientListeners.remove(listener);
    }

    private void log(int level, String message) {
        for (SinchClientListener listener : clientListeners) listener.onLogMessage(level, "Sinch", message);
    }

    /** Whether a call placed to this client now rings here. Called under LOCK. */
    private boolean reachable() {
        return started && supportCalling && listening;
    }

    private void fail(final String message) {
        synchronized (LOCK) {
            starting = false;
        }
        final SinchError error = new Error(message);
        post(() -> {
            log(Log.ERROR, message);
            for (SinchClientListener listener : clientListeners) listener.onClientFailed(this, error);
        });
    }

    // ---- registration ----

    private final class Registration implements ClientRegistration {
        private boolean used;

        @Override
        public void register(String signature, long sequence) {
            synchronized (LOCK) {
                if (used || terminated) return;
                used = true;
            }
            if (signature == null || signature.trim().isEmpty()) {
                fail("registration refused: no signature for user " + userId);
                return;
            }
            synchronized (LOCK) {
                starting = false;
                started = true;
                // A client started later for the same user replaces the earlier one.
                SWITCHBOARD.put(switchboardKey(), LocalSinchClient.this);
            }
            post(() -> {
                log(Log.INFO, "client started for " + userId + " (sequence " + sequence + ")");
                for (SinchClientListener listener : clientListeners) listener.onClientStarted(LocalSinchClient.this);
            });
        }

        @Override
        public void registerFailed() {
            synchronized (LOCK) {
                if (used || terminated) return;
                used = true;
            }
            fail("registration failed for user " + userId);
        }
    }

    private static final class Error implements SinchError {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        @Override
        public int getCode() {
            return 2000;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "SinchError(" + message + ")";
        }
    }

    private static final class Push implements PushPair {
        private final String data;

        Push(String data) {
            this.data = data;
        }

        @Override
        public byte[] getPushPayload() {
            return data.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getPushData() {
            return data;
        }
    }

    // ---- calling ----

    private final class LocalCallClient implements CallClient {
        /** Calls of this client that have not ended, by id. Guarded by LOCK. */
        final Map<String, LocalCall> calls = new HashMap<>();
        final List<CallClientListener> listeners = new CopyOnWriteArrayList<>();
        boolean respectNativeCalls = true;

        @Override
        public Call callUser(String remoteUserId) {
            final LocalCall outgoing;
            final LocalCall incoming;
            synchronized (LOCK) {
                if (!started) throw new IllegalStateException("SinchClient not started");
                if (!supportCalling) throw new IllegalStateException("SinchClient does not support calling");
                String callId = UUID.randomUUID().toString();
                outgoing = new LocalCall(LocalSinchClient.this, callId, remoteUserId, CallDirection.OUTGOING);
                calls.put(callId, outgoing);
                LocalSinchClient callee = SWITCHBOARD.get(key(environmentHost, applicationKey, remoteUserId));
                if (callee != null && callee != LocalSinchClient.this && callee.reachable()) {
                    incoming = new LocalCall(callee, callId, userId, CallDirection.INCOMING);
                    incoming.peer = outgoing;
                    outgoing.peer = incoming;
                    callee.callClient.calls.put(callId, incoming);
                } else {
                    incoming = null;
                }
                outgoing.state = CallState.PROGRESSING;
            }
            outgoing.fire(CallListener::onCallProgressing);
            if (incoming != null) {
                final LocalSinchClient callee = incoming.owner;
                callee.post(() -> {
                    for (CallClientListener listener : callee.callClient.listeners) {
                        listener.onIncomingCall(callee.callClient, incoming);
                    }
                });
            } else {
                // The callee cannot be reached directly: the app is told what to push to it.
                final List<PushPair> pushPairs = Collections.singletonList(
                        new Push("{\"callId\":\"" + outgoing.getCallId() + "\",\"from\":\"" + userId + "\",\"to\":\"" + remoteUserId + "\"}"));
                post(() -> {
                    for (CallListener listener : outgoing.listeners) listener.onShouldSendPushNotification(outgoing, pushPairs);
                });
            }
            return outgoing;
        }

        @Override
        public Call getCall(String callId) {
            synchronized (LOCK) {
                return calls.get(callId);
            }
        }

        @Override
        public void addCallClientListener(CallClientListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeCallClientListener(CallClientListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void setRespectNativeCalls(boolean respectNativeCalls) {
            synchronized (LOCK) {
                // Stored and never read in this stub. An incoming call rings the same way whether
                // a native phone call is going on or not. In the real SDK, true makes incoming
                // calls be declined while a native call is active.
                this.respectNativeCalls = respectNativeCalls;
            }
        }
    }

    private interface Event {
        void deliver(CallListener listener, Call call);
    }

    private static final class LocalCall implements Call {
        final LocalSinchClient owner;
        final String callId;
        final String remoteUserId;
        final CallDirection direction;
        final List<CallListener> listeners = new CopyOnWriteArrayList<>();
        /** Guarded by LOCK. */
        CallState state = CallState.INITIATING;
        /** The other side, null when the callee could not be reached. Guarded by LOCK. */
        LocalCall peer;

        LocalCall(LocalSinchClient owner, String callId, String remoteUserId, CallDirection direction) {
            this.owner = owner;
            this.callId = callId;
            this.remoteUserId = remoteUserId;
            this.direction = direction;
        }

        void fire(final Event event) {
            owner.post(() -> {
                for (CallListener listener : listeners) event.deliver(listener, this);
            });
        }

        @Override
        public String getCallId() {
            return callId;
        }

        @Override
        public String getRemoteUserId() {
            return remoteUserId;
        }

        @Override
        public CallDirection getDirection() {
            return direction;
        }

        @Override
        public CallState getState() {
            synchronized (LOCK) {
                return state;
            }
        }

        @Override
        public void answer() {
            LocalCall other;
            synchronized (LOCK) {
                if (direction != CallDirection.INCOMING) return;
                if (state != CallState.INITIATING && state != CallState.PROGRESSING) return;
                other = peer;
                // Establishing a call here only moves both sides' states to ESTABLISHED and fires
                // their listeners. No audio stream is set up, unlike the real SDK, where an
                // established call carries audio between the two users.
                state = CallState.ESTABLISHED;
                if (other != null) other.state = CallState.ESTABLISHED;
            }
            fire(CallListener::onCallEstablished);
            if (other != null) other.fire(CallListener::onCallEstablished);
        }

        @Override
        public void hangup() {
            LocalCall other;
            synchronized (LOCK) {
                if (state == CallState.ENDED) return;
                other = peer;
                end(this);
                if (other != null && other.state != CallState.ENDED) end(other);
                else other = null;
            }
            fire(CallListener::onCallEnded);
            if (other != null) other.fire(CallListener::onCallEnded);
        }

        /** Called under LOCK. */
        private static void end(LocalCall call) {
            call.state = CallState.ENDED;
            call.owner.callClient.calls.remove(call.callId);
        }

        @Override
        public void addCallListener(CallListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeCallListener(CallListener listener) {
            listeners.remove(listener);
        }

        @Override
        public String toString() {
            return "Call(" + callId + ", " + direction + " " + remoteUserId + ", " + getState() + ")";
        }
    }

    // ---- builder ----

    static final class Builder implements SinchClientBuilder {
        private Context context;
        private String applicationKey;
        private String environmentHost;
        private String userId;

        @Override
        public SinchClientBuilder context(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        @Override
        public SinchClientBuilder applicationKey(String applicationKey) {
            this.applicationKey = applicationKey;
            return this;
        }

        @Override
        public SinchClientBuilder environmentHost(String environmentHost) {
            this.environmentHost = environmentHost;
            return this;
        }

        @Override
        public SinchClientBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public SinchClient build() {
            if (context == null) throw new IllegalStateException("context must be set");
            if (applicationKey == null || applicationKey.isEmpty()) throw new IllegalStateException("applicationKey must be set");
            if (environmentHost == null || environmentHost.isEmpty()) throw new IllegalStateException("environmentHost must be set");
            if (userId == null || userId.isEmpty()) throw new IllegalStateException("userId must be set");
            return new LocalSinchClient(context, applicationKey, environmentHost, userId);
        }
    }
}
