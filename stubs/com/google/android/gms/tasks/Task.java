package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (play-services-tasks, which no registry serves here):
 * the outcome of finished work. Only the called members.
 */
public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
