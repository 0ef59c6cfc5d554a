// Stand-in for com.google.firebase.messaging.FirebaseMessaging: this device's token, made once per process, and the
// send server (SendServer) that delivers messages to it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "device-" + UUID.randomUUID();

    private FirebaseMessaging() {
        SendServer.start();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
