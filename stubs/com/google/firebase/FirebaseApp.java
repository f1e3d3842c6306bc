package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase SDK's app entry point, which no registry serves. It loads no SDK and
 * finds no Firebase options, so initializeApp returns null, as the SDK does when the app carries
 * no google-services values.
 */
public final class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
