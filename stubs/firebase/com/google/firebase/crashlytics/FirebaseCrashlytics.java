// Stand-in for Firebase Crashlytics (it needs FirebaseApp and Google's cloud at run time): only the members this app
// calls; reports go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
