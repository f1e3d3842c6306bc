package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a value of Google Analytics for Firebase's measurement code (Firebase, which no
 * registry serves). Only its type is used here.
 */
public interface o_2 {
}
