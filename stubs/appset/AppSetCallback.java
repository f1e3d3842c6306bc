package appset;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import tasks.TaskResultSource;

/**
 * Stand-in for Play services' app set id callback (play-services-appset, which no registry serves
 * here): the binder the service answers on. Its first call carries a status code (0 for success)
 * and then the app set id, which completes the source.
 */
public final class AppSetCallback extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.appset.internal.IAppSetIdCallback";
    private final TaskResultSource source;

    public AppSetCallback(TaskResultSource source) {
        this.source = source;
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int status = data.readInt();
        if (status == 0) {
            source.setResult(data.readString());
        } else {
            source.setException(new IllegalStateException("App set id call failed: " + status));
        }
        return true;
    }
}
