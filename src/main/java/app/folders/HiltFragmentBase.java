/*
 * Base fragment that ties Hilt into the fragment lifecycle. The first attach or getContext call
 * creates an f6.h instance held in componentManager, which getContext returns afterwards and
 * onGetLayoutInflater uses for its cloned inflater. onAttach rejects reattachment to a different
 * activity and runs a one-time typed step guarded by componentInjected. generatedComponent lazily
 * builds a FragmentComponentManager under lock, and getDefaultViewModelProviderFactory wraps the
 * base factory with Hilt's fragment factory.
 */
package app.folders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import ui.base.BaseFragment;

public abstract class HiltFragmentBase<T extends androidx.viewbinding.ViewBinding> extends BaseFragment<T> implements dagger.hilt.internal.GeneratedComponentManager {
    /**
     * Set on the first onAttach so the cast step runs once per instance, whichever onAttach
     * overload fires first.
     */
    public boolean componentInjected = false;
    public f6.h componentManager;
    /**
     * volatile so a thread that sees it non-null outside the lock also sees a fully built manager.
     */
    public volatile FragmentComponentManager generatedComponentManager;
    public boolean injected;
    public final Object lock = new Object();

    public final void injectIfNeeded() {
        // Creates the instance only once; later calls keep it, and onAttach's same-activity check
        // compares against this kept instance.
        if (this.componentManager == null) {
            this.componentManager = new f6.h(super.getContext(), this);
            this.injected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // With no base context and injected false, null is returned rather than creating an f6.h
        // instance too early.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        injectIfNeeded();
        return this.componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        boolean sameActivity = true;
        super.onAttach(activity);
        f6.h contextWrapper = this.componentManager;
        // On a first attach componentManager is null and the check passes; afterwards the activity
        // found from it must be the one now attaching, or checkState throws IllegalStateException.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
        if (!this.componentInjected) {
            this.componentInjected = true;
            // Nothing to inject; only the component and fragment types are checked.
            BindingFragment component = (BindingFragment) x();
            BookmarksFragment2 fragment = (BookmarksFragment2) this;
            component.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        if (!this.componentInjected) {
            this.componentInjected = true;
            // Nothing to inject; only the component and fragment types are checked.
            BindingFragment component = (BindingFragment) x();
            BookmarksFragment2 fragment = (BookmarksFragment2) this;
            component.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater into a new f6.h instance built from it and this fragment,
        // so views inflated through it get that context.
        return inflater.cloneInContext(new f6.h(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked test avoids taking the lock on later calls, and the
        // second test inside stops two threads from both creating a manager.
        if (this.generatedComponentManager == null) {
            synchronized (this.lock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }
}
