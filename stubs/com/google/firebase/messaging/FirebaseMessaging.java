// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: the registration token,
// one random value per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        // Completes at once here; FCM issues the real token asynchronously.
        return Tasks.forResult(token);
    }
}
