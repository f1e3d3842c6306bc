/*
 * Lazily creates and caches one injector component per host, with the host kind fixed by the
 * constructor used. For kind 0 the host is a MultiTypeHandler, and an AppComponent is built from
 * the LibApp held in its delegate. For kind 1 the host is a Fragment, and a FragmentComponentImpl
 * is built from the app and activity components reached through the activity the fragment is
 * attached to. Both paths use double-checked locking on the volatile component field and the
 * private lock, so concurrent callers of getComponent see a single instance.
 */
package app.inject;

import app.comments.AppContextModule;
import app.di.ActivityComponentImpl;
import app.di.AppComponent;
import app.di.FragmentComponentImpl;
import app.dispatch3.MultiTypeHandler;
import app.extensions.FragmentExtensions;
import app.hilt.ComponentHolder;
import app.hilt.InjectorComponent;
import app.runtime.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.F_2;

import ru.zenvavo.LibApp;

public final class ComponentManager implements ComponentHolder {
    public final int kind;
    public final Object host;
    /**
     * Volatile so a thread reading it outside the lock sees a fully constructed component, which
     * the unlocked first check depends on.
     */
    public volatile InjectorComponent component;
    public final Object lock;

    public ComponentManager(MultiTypeHandler dispatcher) {
        kind = 0;
        lock = new Object();
        host = dispatcher;
    }

    public ComponentManager(Fragment fragment) {
        kind = 1;
        lock = new Object();
        host = fragment;
    }

    /** Walks down the wrapper chain until an Activity or a non-wrapper context is reached. */
    public static final Context unwrapContext(Context dispatcher) {

        // Stops at an Activity even though an Activity is itself a ContextWrapper. A context that
        // is not a wrapper is returned as is, and null is returned unchanged because instanceof is
        // false for null.
        while ((dispatcher instanceof ContextWrapper) && !(dispatcher instanceof Activity)) {
            dispatcher = ((ContextWrapper) dispatcher).getBaseContext();
        }

        return dispatcher;
    }

    /**
     * Valid only for kind 0: the host must be a MultiTypeHandler whose delegate is a LibApp, or
     * the casts throw ClassCastException.
     */
    private Object buildComponent() {

        if (component == null) {
            synchronized (lock) {
                // Second check inside the lock, so that when two threads pass the first check
                // together only one builds the component.
                if (component == null) {

                    MultiTypeHandler dispatchHandler = (MultiTypeHandler) this.host;
                    AppContextModule module = new AppContextModule((LibApp) dispatchHandler.delegate, (byte) 0);
                    component = new AppComponent(module);
                }
            }
        }

        return component;
    }

    public FragmentComponentImpl createFragmentComponent() {

        Object fragmentHost = this.host;
        Fragment fragment = (Fragment) fragmentHost;

        F_2 dispatcher = fragment.v_3;
        Object h = dispatcher == null ? null : dispatcher.f;
        // The fragment must already be attached, meaning both v_3 and its f field are non-null.
        // Otherwise this throws with the message below.
        if (h == null) {
            throw new NullPointerException("Hilt Fragments must be attached before creating the component.");
        }

        Object hostObj = dispatcher == null ? null : dispatcher.f;
        // The attached host must also be a ComponentHolder, and the message names the class
        // actually found.
        AppUtils.checkState(hostObj instanceof ComponentHolder, "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: %s", (dispatcher == null ? null : dispatcher.f).getClass());

        F_2 s1 = fragment.v_3;
        Object activityComponentManager = s1 != null ? s1.f : null;

        // The entry point fetched from the activity host supplies both the app component and the
        // activity component that the fragment component is built from.
        ActivityComponentImpl entryPoint = (ActivityComponentImpl) (ActivityEntryPoint) FragmentExtensions
                .getEntryPoint(activityComponentManager, ActivityEntryPoint.class);

        ActivityComponentImpl activityCComponent = entryPoint.activityComponent;

        return new FragmentComponentImpl(entryPoint.appComponent, activityCComponent);
    }

    @Override
    public final Object getComponent() {
        switch (kind) {
            case 0:
                return buildComponent();

            // Every kind other than 0 takes the fragment path, with the same double-checked
            // locking as buildComponent.
            default: {
                if (component == null) {
                    Object localLock = lock;

                    synchronized (localLock) {

                        if (component == null)
                            component = createFragmentComponent();
                    }
                }

                return component;
            }
        }
    }
}
