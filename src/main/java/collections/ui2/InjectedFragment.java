/*
 * Base fragment that wires in Hilt injection. It hands out a context wrapped by
 * FragmentComponentManager, clones the layout inflater over that wrapper, and routes the default
 * ViewModel factory through Hilt. The wrapper is created lazily, once, on attach or in getContext.
 * The component manager is created under a lock with a double check. Both onAttach overloads fetch
 * the generated component only once, guarded by injectionDone.
 */
package collections.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ui.base.BaseFragment;

import androidx.lifecycle.ViewModelProvider.Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InjectedFragment<T extends androidx.viewbinding.ViewBinding> extends BaseFragment<T> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public ContextWrapper componentManager;
    public boolean injected;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object componentLock = new Object();
    public boolean injectionDone = false;

    @Override
    public final Factory getDefaultViewModelProviderFactory() {
        Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, defaultViewModelProviderFactory);
    }

    public final void initComponentManager() {
        // The wrapper is created only once; later calls keep the first wrapper even if the base
        // context changes.
        if (this.componentManager == null) {
            Context context = super.getContext();
            this.componentManager = FragmentComponentManager.createContextWrapper(context, this);
            // The injected field records whether Hilt's getContext fix is disabled; getContext
            // reads it to decide what to return while the base context is null.
            this.injected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // While the base context is null, this returns null unless injected is set; in that case
        // it falls through to the wrapper.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        initComponentManager();
        return this.componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the attach call as handled, as the base implementation does
        super.onAttach(activity);
        ContextWrapper componentManager = this.componentManager;
        // A fragment reattached to a different activity would still hold the old wrapper, so this
        // state check throws in that case.
        dagger.hilt.internal.Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        // The injectionDone flag makes the component lookup run once, even when both onAttach
        // overloads are called.
        if (!this.injectionDone) {
            this.injectionDone = true;
            CollectionsInjector generatedComponent = (CollectionsInjector) this.generatedComponent();
            CollectionsFragment fragment = (CollectionsFragment) this;
            generatedComponent.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();

        if (!this.injectionDone) {
            this.injectionDone = true;
            CollectionsInjector generatedComponent = (CollectionsInjector) this.generatedComponent();
            CollectionsFragment fragment = (CollectionsFragment) this;
            generatedComponent.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive the Hilt wrapper as their context instead of the plain base
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The field is volatile, so this unlocked first check sees a fully built instance. The
        // second check inside the lock stops two threads from each creating a manager.
        if (this.generatedComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }
}
