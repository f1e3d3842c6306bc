package appset;

import android.os.IBinder;

/**
 * Stand-in for Play services' app set service proxy (play-services-appset, which no registry
 * serves here): holds the remote service's binder.
 */
public final class AppSetServiceProxy {
    public final IBinder remote;

    public AppSetServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
