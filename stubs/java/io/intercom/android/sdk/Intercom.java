// Stand-in for Intercom (io.intercom.android:intercom-sdk-base): a hosted messenger whose servers
// aren't here (the SDK signs the user in to them), so this keeps the registration and logout
// calls the app makes.
package io.intercom.android.sdk;

import android.app.Application;
import io.intercom.android.sdk.identity.Registration;

/** The messenger client: initialized once with the app's keys, then told who the user is. */
public class Intercom {
    private static Intercom instance;

    private final Application application;
    private final String apiKey;
    private final String appId;
    private Registration registration;

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (instance == null) {
            instance = new Intercom(application, apiKey, appId);
        }
    }

    public static synchronized Intercom client() {
        if (instance == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return instance;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public synchronized void logout() {
        registration = null;
    }

    /** The user registered last, or null once logged out. */
    public synchronized Registration getRegistration() {
        return registration;
    }
}
