// Stand-in for Firebase Cloud Messaging's service (it needs FirebaseApp and Google's cloud at run time): only the
// callbacks this app overrides; nothing delivers pushes here, so they run only when called.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
