package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.core2.AppPreferences;
import app.di.FragmentComponent;

import androidx.lifecycle.ViewModelProvider.Factory;

import ui.base.BaseBottomSheetFragment;

public abstract class FragmentComponentBase<T extends androidx.viewbinding.ViewBinding> extends BaseBottomSheetFragment<T> implements dagger.hilt.internal.GeneratedComponentManager {
    public f6.h componentContext;
    public boolean contextInjected;
    public volatile f6.f componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public FragmentComponentBase() {
    }

    @Override
    public final Factory S() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.S());
    }

    @Override
    public final Context V0() {
        // Returns null only while detached and when no context was injected. Otherwise it returns
        // the wrapped context.
        if (super.V0() == null && !this.contextInjected) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    /**
     * Created once. Later attaches reuse the same wrapper.
     */
    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new f6.h(super.V0(), this);
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.V0());
        }
    }

    public final void injectOnce() {
        // The flag makes injection run once, even though both l1 and m1 call this.
        if (!this.injected) {
            this.injected = true;
            // This assumes the subclass is SourcesBottomSheet and that x() yields its injector.
            // Anything else throws ClassCastException.
            SourcesBottomSheetInjector injector = (SourcesBottomSheetInjector) x();
            ((SourcesBottomSheet) this).flowPreferences = (AppPreferences) ((FragmentComponent) injector).appComponent.appPreferences.get();
        }
    }

    @Override
    public final void l1(Activity activity) {
        super.l1(activity);
        f6.h context = this.componentContext;
        // Fails when attached again to an activity other than the one the existing wrapper was
        // built on.
        dagger.hilt.internal.Preconditions.checkState(context == null || f6.f.b(context) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public final void m1(Context context) {
        super.m1(context);
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public final LayoutInflater t1(Bundle bundle) {
        LayoutInflater layoutInflater = super.t1(bundle);
        // Each call wraps the inflater in a new f6.h bound to this fragment.
        return layoutInflater.cloneInContext(new f6.h(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking creates one manager. The volatile field publishes it safely.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new f6.f(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
}
