/*
 * Abstract fragment base that injects CacheSettingsFragment through Hilt. Both attach overrides,
 * l1 and m1, first build componentContext once and then run injectOnce, which the injected flag
 * limits to a single run. V0 returns componentContext. t1 clones each inflater with a new f6.h
 * bound to this fragment. The f6.f manager behind generatedComponent is created lazily with
 * double-checked locking.
 */
package app.settings2;

import app.core2.AppPreferences;

import app.data.StorageRepository;

import app.di.AppComponent;
import app.di.FragmentComponent;

import app.download.DownloadManager;

import app.profile.BaseBindingFragment;

import app.storage.StorageDirectories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider.Factory;

import ru.zenvavo.client.db.LibDatabase;

public abstract class SettingsFragmentBase<T extends androidx.viewbinding.ViewBinding> extends BaseBindingFragment<T> implements dagger.hilt.internal.GeneratedComponentManager {
    /**
     * Built once by ensureComponentContext from the superclass V0 value and this fragment, then
     * reused.
     */
    public f6.h componentContext;
    /**
     * Holds the FragmentGetContextFix result taken when componentContext was built. While true, V0
     * returns componentContext even when the superclass V0 is null.
     */
    public boolean contextInjected;
    /**
     * Volatile so the unlocked check in generatedComponent sees a fully constructed instance.
     */
    public volatile f6.f componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public SettingsFragmentBase() {
    }

    @Override
    public final Factory S() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.S());
    }

    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new f6.h(super.V0(), this);
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.V0());
        }
    }

    public final void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            // The result of x() must be both a CacheSettingsFragmentInjector and a
            // FragmentComponent, and this must be a CacheSettingsFragment. Otherwise a
            // ClassCastException is thrown after injected is already true, so injection is never
            // retried.
            CacheSettingsFragmentInjector injector = (CacheSettingsFragmentInjector) x();
            CacheSettingsFragment cacheSettingsFragment = (CacheSettingsFragment) this;
            AppComponent appComponent = ((FragmentComponent) injector).appComponent;
            // Each of the five fields is taken from its provider on appComponent, in this order.
            cacheSettingsFragment.flowPreferences = (AppPreferences) appComponent.appPreferences.get();
            cacheSettingsFragment.database = (LibDatabase) appComponent.database.get();
            cacheSettingsFragment.storageManager = (StorageDirectories) appComponent.storageDirectories.get();
            cacheSettingsFragment.downloadManager = (DownloadManager) appComponent.downloadManager.get();
            cacheSettingsFragment.storageRepository = (StorageRepository) appComponent.storageRepositoryProvider.get();
        }
    }

    @Override
    public final Context V0() {
        // Returns null only when the superclass value is null and the flag is false. Otherwise
        // componentContext is built if needed and returned.
        if (super.V0() == null && !this.contextInjected) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final void l1(Activity activity) {
        super.l1(activity);
        f6.h context = this.componentContext;
        // Passes when no componentContext exists yet, or when f6.f.b maps it to this same
        // activity. Otherwise checkState throws with the message shown.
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
        // Each call creates a new f6.h around the inflater rather than reusing componentContext.
        return layoutInflater.cloneInContext(new f6.h(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                // Rechecked under the lock so concurrent first callers share one f6.f.
                if (this.componentManager == null) {
                    this.componentManager = new f6.f(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
}
