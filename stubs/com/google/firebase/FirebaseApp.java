package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase SDK's app entry point. firebase-common (Maven Central) holds it, but
 * its FirebaseCommonRegistrar and ExecutorsRegistrar would replace the stand-ins beside this one,
 * whose members the built AppInitDispatcher calls and the library keeps private. It loads no SDK and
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
