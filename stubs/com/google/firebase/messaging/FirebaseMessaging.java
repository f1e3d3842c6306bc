package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's entry point, a push service that can't be had here (the
 * served firebase-messaging brings firebase-common, which clashes with the registrar stand-ins that
 * AppInitDispatcher calls, and without Firebase options its getInstance throws). It reaches no push
 * server: getToken gives this install's token, made once and kept until deleteToken forgets it, both
 * answered with play-services-tasks' Tasks.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
