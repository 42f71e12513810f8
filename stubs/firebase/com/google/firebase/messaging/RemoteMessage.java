// Stand-in for Firebase Cloud Messaging's RemoteMessage (it needs FirebaseApp and Google's cloud at run time): only
// the members this app reads.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
