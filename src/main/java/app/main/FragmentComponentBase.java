/*
 * Abstract bottom-sheet base that wires a fragment into Hilt. On either onAttach overload it
 * builds a component-bound ContextWrapper once, then injects dependencies once. getContext returns
 * that wrapper, and onGetLayoutInflater hands out inflaters bound to the fragment. The
 * FragmentComponentManager is created lazily with double-checked locking. Injection assumes the
 * concrete subclass is SourcesBottomSheet.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.core2.AppPreferences;
import app.di.FragmentComponentImpl;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ui.base.BaseBottomSheetFragment;

public abstract class FragmentComponentBase<T extends androidx.viewbinding.ViewBinding> extends BaseBottomSheetFragment<T> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Created once by ensureComponentContext and reused by getContext for the rest of this
     * instance's life.
     */
    public ContextWrapper componentContext;
    /**
     * Holds the result of the FragmentGetContextFix check taken when the wrapper was built. While
     * true, getContext keeps returning the wrapper even after the superclass context becomes null.
     */
    public boolean contextInjected;
    /**
     * Volatile so the unlocked null check in generatedComponent never sees a half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public FragmentComponentBase() {
    }

    @Override
    public final Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only when the fragment has no host context and the flag is false. Otherwise
        // the wrapper is built on demand and returned.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            // Both the wrapper and the flag are derived from the superclass context at the first
            // call. Later calls leave them unchanged.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectOnce() {
        // The flag makes injection run once, even though both onAttach overloads call this.
        if (!this.injected) {
            this.injected = true;
            // This assumes the subclass is SourcesBottomSheet and that the generated component is a fragment component.
            // Anything else throws ClassCastException.
            FragmentComponentImpl injector = (FragmentComponentImpl) generatedComponent();
            ((SourcesBottomSheet) this).flowPreferences = (AppPreferences) injector.appComponent.getAppPreferences().get();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.componentContext;
        // Passes on the first attach, or when the existing wrapper resolves to this same activity.
        // Reattaching to a different activity throws IllegalStateException before anything is
        // rebuilt.
        dagger.hilt.internal.Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // The wrapper must exist before injectOnce, since injection resolves generatedComponent on
        // this fragment.
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Each call wraps the inflater in a new context wrapper bound to this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                // Rechecked under the lock so concurrent first calls create only one manager.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
}
