/*
 * Abstract activity base that connects a subclass to Hilt. The constructor registers an
 * InjectorCallback chosen by variant. ensureComponentManager builds the ActivityComponentManager
 * lazily, at most once, using double-checked locking. onCreate may fetch a SavedStateHandleHolder
 * from that manager and store it in delegate, and onDestroy clears it. generatedComponent and the
 * view-model factory both go through the same manager.
 */
package app.main;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.reader2.InjectorCallback;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import ru.zenvavo.feature.main.ui.MainActivity;
import ru.zenvavo.ui.main.update.UpdatingActivity;

import ui.base.BaseActivity;

public abstract class ActivityComponentBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager {
    public SavedStateHandleHolder delegate;
    /**
     * Volatile so the unlocked null check in ensureComponentManager sees a fully constructed
     * manager published by another thread.
     */
    public volatile ActivityComponentManager componentManager = null;
    public final int variant;
    /**
     * Monitor guarding creation of componentManager only.
     */
    public final Object lock = new Object();
    public boolean injected = false;

    public ActivityComponentBase(int variant) {
        this.variant = variant;
        // Variant 1 requires the instance to be an UpdatingActivity and passes 3. Any other value
        // requires a MainActivity and passes 2. A mismatch throws ClassCastException during
        // construction.
        if (variant != 1) {
            addOnContextAvailableListener(new InjectorCallback((MainActivity) (AppCompatActivity) this, 2));
        } else {
            addOnContextAvailableListener(new InjectorCallback((UpdatingActivity) this, 3));
        }
    }

    private final ActivityComponentManager ensureComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory, so view models are built by the Hilt activity factory with
        // the default factory as fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        return ensureComponentManager();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is fetched only when the application itself implements dagger.hilt.internal.GeneratedComponentManager.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            this.delegate = holder;
            // Extras are set only while the holder reports itself invalid, so a holder that is
            // already valid keeps its existing extras.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.delegate;
        // delegate stays null if onCreate skipped the holder because the application is not a
        // GeneratedComponentManager, so the null check guards clear().
        if (holder != null) {
            holder.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
