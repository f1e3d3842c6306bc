/*
 * A fragment base that wires Hilt injection. Both attach overrides build the component manager
 * once and then inject once. The context override hands out that manager, and the generated
 * component is created lazily under a lock. The componentManager, injected and usesAppCompat
 * fields are shared state that is filled on first use, and later calls reuse it.
 */
package app.attachment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.core2.AppPreferences;
import app.di.FragmentComponentHolder;
import ui.base.BaseFragment;

public abstract class HiltBaseFragment<T extends androidx.viewbinding.ViewBinding> extends BaseFragment<T> implements dagger.hilt.internal.GeneratedComponentManager {
    public f6.h componentManager;
    public volatile f6.f component;
    public final Object componentLock = new Object();
    public boolean injected = false;
    /**
     * Holds the result of FragmentGetContextFix's disabled check, taken when the manager is first
     * built; V0 reads it.
     */
    public boolean usesAppCompat;

    @Override
    public final androidx.lifecycle.ViewModelProvider.Factory S() {
        // Wraps the factory from super.S() with Hilt's default fragment factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.S());
    }

    public final void initComponentManager() {
        // Runs only once; later calls keep the first manager and flag, so both attach overrides
        // may call it safely.
        if (componentManager == null) {
            Context context = super.V0();
            componentManager = new f6.h(context, this);
            usesAppCompat = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.V0());
        }
    }

    public final void injectOnce() {
        // The flag is set before injecting, so whichever attach override runs second skips
        // injection.
        if (!injected) {
            injected = true;
            // this must be a CollectionFragment and x() a FolderBrowserFragment, or these casts
            // throw ClassCastException.
            FolderBrowserFragment injector = (FolderBrowserFragment) x();
            ((CollectionFragment) this).flowPreferences = (AppPreferences) ((FragmentComponentHolder) injector).appComponent.appPreferences.get();
        }
    }

    @Override
    public final void l1(Activity activity) {
        F_3 = true;
        f6.h componentManager = this.componentManager;
        // The check passes when no manager exists yet or when f6.f.b of it returns this same
        // activity; otherwise checkState throws with the message shown.
        dagger.hilt.internal.Preconditions.checkState(componentManager == null || f6.f.b(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectOnce();
    }

    @Override
    public final void m1(Context context) {
        super.m1(context);
        initComponentManager();
        injectOnce();
    }

    @Override
    public final LayoutInflater t1(Bundle bundle) {
        LayoutInflater inflater = super.t1(bundle);
        // Returns a clone of the inflater from super.t1, whose context is a new f6.h built from
        // that inflater and this fragment.
        return inflater.cloneInContext(new f6.h(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (component == null) {
            Object lock;
            lock = componentLock;
            // This is double-checked locking. The volatile read outside the lock is the fast path,
            // and the second check inside stops two threads from each creating a component.
            synchronized (lock) {
                if (component == null) {
                    component = new f6.f(this);
                }
            }
        }
        return component.generatedComponent();
    }

    @Override
    public final Context V0() {
        // With no underlying context and usesAppCompat false, this returns null without building a
        // manager. Otherwise the manager itself is the Context handed out.
        if (super.V0() == null && !usesAppCompat) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }
}
