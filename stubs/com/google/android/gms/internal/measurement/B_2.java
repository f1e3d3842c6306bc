package com.google.android.gms.internal.measurement;

import common.EventBundle;

/**
 * Stand-in for Google Analytics for Firebase's event-parameter setter (Firebase, which no registry
 * serves): gives the bundle with the value set.
 */
public interface B_2 {
    EventBundle f(o_2 event);
}
