// Stand-in for Instabug's InstabugLog (com.instabug.library.logging, not served by any registry): only the members
// this app calls; the messages go to android.util.Log.
package com.instabug.library.logging;

import android.util.Log;

public class InstabugLog {
    private static final String TAG = "InstabugLog";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
