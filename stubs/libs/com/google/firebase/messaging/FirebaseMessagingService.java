// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not served
// here): a Service whose onNewToken the app overrides to register the push token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with a new push token; the base does nothing. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
