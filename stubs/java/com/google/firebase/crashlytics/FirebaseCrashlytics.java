// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not the real library,
// which no registry serves. Crash reports go to Google's servers, which can't be had here; this class
// keeps nothing and only writes what the app tells it to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setCrashlyticsCollectionEnabled: " + enabled);
    }

    public void setUserId(String identifier) {
        Log.d(TAG, "setUserId: " + identifier);
    }
}
