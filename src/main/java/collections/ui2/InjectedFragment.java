package collections.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import ui.base.BaseFragment;

import androidx.lifecycle.ViewModelProvider.Factory;

/**
 * Fragment that wraps its context and inflater with a component manager. Injection happens once
 * per instance.
 */
public abstract class InjectedFragment<T extends androidx.viewbinding.ViewBinding> extends BaseFragment<T> implements dagger.hilt.internal.GeneratedComponentManager {
    public f6.h componentManager;
    public boolean injected;
    public volatile f6.f generatedComponentManager;
    public final Object componentLock = new Object();
    public boolean injectionDone = false;

    @Override
    public final Factory S() {
        Factory defaultViewModelProviderFactory = super.S();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, defaultViewModelProviderFactory);
    }

    public final void initComponentManager() {
        // Created lazily and only once. Later calls keep the first context.
        if (this.componentManager == null) {
            Context context = super.V0();
            this.componentManager = new f6.h(context, this);
            this.injected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.V0());
        }
    }

    @Override
    public final Context V0() {
        // Before attach, with no base context and no injection, callers get null instead of an
        // unusable wrapper.
        if (super.V0() == null && !this.injected) {
            return null;
        }
        initComponentManager();
        return this.componentManager;
    }

    @Override
    public final void l1(Activity activity) {
        // Marks the attach call as handled, as the base implementation does
        F_3 = true;
        f6.h componentManager = this.componentManager;
        // Reattaching to a different activity fails this check, since the stored manager stays
        // bound to the first one.
        dagger.hilt.internal.Preconditions.checkState(
            componentManager == null || f6.f.b(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        // Both attach paths reach here. The flag keeps injection from running twice.
        if (!this.injectionDone) {
            this.injectionDone = true;
            CollectionsInjector generatedComponent = (CollectionsInjector) this.generatedComponent();
            CollectionsFragment fragment = (CollectionsFragment) this;
            generatedComponent.getClass();
        }
    }

    @Override
    public final void m1(Context context) {
        super.m1(context);
        initComponentManager();

        if (!this.injectionDone) {
            this.injectionDone = true;
            CollectionsInjector generatedComponent = (CollectionsInjector) this.generatedComponent();
            CollectionsFragment fragment = (CollectionsFragment) this;
            generatedComponent.getClass();
        }
    }

    @Override
    public final LayoutInflater t1(Bundle bundle) {
        LayoutInflater inflater = super.t1(bundle);
        // Cloned with the wrapped context so views inflated here see the component.
        return inflater.cloneInContext(new f6.h(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking; the volatile field lets other threads see a fully built manager.
        if (this.generatedComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new f6.f(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }
}
