package S0;

import P0.u_2;
import P0.v_2;

import W0.l_2;

import android.content.Context;

/**
 * Holds context, processor and startId for constraint handling. The controller is built from the
 * dispatcher's work manager once.
 */
public final class e_2 {
    public static final String e = u_2.f("ConstraintsCmdHandler");
    public final Context a;
    public final I4.a_2 d;
    public final v_2 b;
    public final int c;

    public e_2(Context context, v_2 processor, int startId, j_2 dispatcher) {
        this.a = context;
        this.b = processor;
        this.c = startId;
        l_2 workManagerImpl = dispatcher.f.j;
        I4.a_2 controller = new I4.a_2(workManagerImpl);
        this.d = controller;
    }

}
