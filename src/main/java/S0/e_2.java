/*
 * Holds what a constraints command needs: the context, a clock, the start id, and a controller
 * built around the WorkManagerImpl reached through the dispatcher.
 */
package S0;

import androidx.work.Logger;
import androidx.work.Clock;

import androidx.work.impl.WorkManagerImpl;

import android.content.Context;

public final class e_2 {
    public static final String e = Logger.tagWithPrefix("ConstraintsCmdHandler");
    public final Context a;
    public final I4.a_2 d;
    public final Clock b;
    public final int c;

    public e_2(Context context, Clock processor, int startId, j_2 dispatcher) {
        this.a = context;
        this.b = processor;
        this.c = startId;
        // The dispatcher's f field must be non-null here, or this chained lookup throws.
        WorkManagerImpl workManagerImpl = dispatcher.f.j;
        I4.a_2 controller = new I4.a_2(workManagerImpl);
        this.d = controller;
    }

}
