// Stand-in for Intercom's Android SDK (it needs Intercom's cloud at run time): only the members this app calls; the
// calls are accepted and logged, nothing is sent.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;
import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final String TAG = "Intercom";
    private static final Intercom CLIENT = new Intercom();

    private Registration user;

    public static void initialize(Application application, String apiKey, String appId) {
        Log.i(TAG, "initialize " + appId);
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void loginIdentifiedUser(Registration registration) {
        user = registration;
    }

    public void logout() {
        user = null;
    }

    public void displayMessenger() {
        Log.i(TAG, "displayMessenger, user logged in: " + (user != null));
    }
}
