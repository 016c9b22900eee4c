// Stand-in for Intercom (io.intercom.android:intercom-sdk-base): a hosted messenger whose servers
// aren't here (the SDK signs the user in to them), so this keeps the registration and logout
// calls the app makes.
package io.intercom.android.sdk.identity;

/** Who the user is, for Intercom.registerIdentifiedUser. */
public class Registration {
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
