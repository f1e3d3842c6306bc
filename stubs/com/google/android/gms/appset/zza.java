package com.google.android.gms.appset;

import android.os.Parcel;

/**
 * Stand-in for Play services' app set id request (play-services-appset, which no registry serves
 * here): the request's version and the caller's package, written to the service call's parcel.
 */
public final class zza {
    private final String version;
    private final String packageName;

    public zza(String version, String packageName) {
        this.version = version;
        this.packageName = packageName;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(version);
        parcel.writeString(packageName);
    }
}
