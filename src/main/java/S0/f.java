/*
 * Runnable that calls one of two static g_2 hooks on its target: a for mode 0, b for any other
 * mode.
 */
package S0;

public final class f implements Runnable {
    public final int b;
    public final g_2 c;

    public f(g_2 target, int mode) {
        this.b = mode;
        this.c = target;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                g_2.a(this.c);
                return;
            default:
                g_2.b(this.c);
        }
    }
}
