/*
 * Base for a Hilt-injected fragment that hands out Hilt's fragment context wrapper instead of the
 * raw context. It builds its FragmentComponentManager lazily with double-checked locking.
 * getContext, both onAttach overloads and generatedComponent share contextWrapper and
 * componentManager, and the wrapper is built once and then reused. Attach runs the injection step
 * only the first time and requires this object to be a CommentsFragment.
 */
package app.comments3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import ui.base.BaseFragment;

public abstract class HiltBaseSheetFragment<T extends ViewBinding> extends BaseFragment<T> implements GeneratedComponentManager<Object> {

    /** Context wrapper handed out by {@link #getContext()}. */
    public ContextWrapper contextWrapper;

    public boolean disableGetContextFix;

    /** Whether the component injection has occurred yet. */
    public boolean injected = false;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Factory getDefaultViewModelProviderFactory() {
        // The inherited factory is passed to Hilt's getFragmentFactory as the delegate for view
        // models Hilt does not supply itself.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Creates the context wrapper once the base context is available. */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the base context at the moment the wrapper is built. A later
            // change in that setting is not seen by this instance.
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // A null base context yields null, as for a plain Fragment, unless Hilt's get-context fix
        // is disabled. In that case the wrapper is returned even without a host context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // findActivity unwraps the existing wrapper. If it holds a different activity, the
        // fragment was kept across hosts and the check fails.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (!injected) {
            // Don't inject again if injection was already attempted once.
            injected = true;
            FragmentComponent component = (FragmentComponent) generatedComponent();
            CommentsFragment typedFragment = (CommentsFragment) this;
            // getClass() throws NullPointerException if generatedComponent() returned null. The
            // cast of this throws ClassCastException for any class other than CommentsFragment.
            component.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!injected) {
            // Don't inject again if injection was already attempted once.
            injected = true;
            FragmentComponent component = (FragmentComponent) generatedComponent();
            CommentsFragment typedFragment = (CommentsFragment) this;
            component.getClass();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
