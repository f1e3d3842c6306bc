/*
 * Context wrapper that hands out its own LayoutInflater, cloned into this wrapper so that views
 * inflated through it get this context. Both constructors register a StateObserver built with this
 * wrapper on the fragment's Q_3. The second constructor also keeps the given inflater as the one
 * to clone, instead of asking the base context for one later.
 */
package app.inject;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import app.state.StateObserver;

public final class ViewInflaterContext extends ContextWrapper {
    public LayoutInflater cachedInflater;
    public LayoutInflater baseInflater;

    public ViewInflaterContext(Context baseContext, Fragment fragment) {
        super(baseContext);
        // getClass on a null reference throws NullPointerException, so a null argument fails here
        // at construction.
        baseContext.getClass();

        StateObserver observer = new StateObserver(3, this);

        this.baseInflater = null;

        fragment.getClass();
        fragment.Q_3.a(observer);
    }

    public ViewInflaterContext(LayoutInflater inflater, Fragment fragment) {
        super(inflater.getContext());

        inflater.getClass();

        Context ctx = inflater.getContext();
        ctx.getClass();

        StateObserver observer = new StateObserver(3, this);

        this.baseInflater = inflater;

        fragment.getClass();
        fragment.Q_3.a(observer);
    }

    @Override
    public final Object getSystemService(String name) {
        // Every service other than the layout inflater is passed straight through to the base
        // context.
        if (!"layout_inflater".equals(name)) {
            Context requiredContext = getBaseContext();
            return requiredContext.getSystemService(name);
        }
        // The clone is made on the first request and then reused, so every later call returns the
        // same inflater.
        if (cachedInflater == null) {
            if (baseInflater == null) {
                Context contextFragment = getBaseContext();
                baseInflater = (LayoutInflater) contextFragment.getSystemService("layout_inflater");
            }
            cachedInflater = baseInflater.cloneInContext(this);
        }
        return cachedInflater;
    }
}
