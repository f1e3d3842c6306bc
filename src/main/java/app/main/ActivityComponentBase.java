package app.main;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.widget.k_2;

import app.di.ActivityComponent;
import app.reader2.InjectorCallback;

import java.util.Map;

import androidx.lifecycle.ViewModelProvider.Factory;

import ru.zenvavo.feature.main.ui.MainActivity;
import ru.zenvavo.ui.main.update.UpdatingActivity;

import ui.base.BaseActivity;

public abstract class ActivityComponentBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager {
    public k_2 delegate;
    public volatile f6.b_2 componentManager = null;
    public final int variant;
    public final Object lock = new Object();
    public boolean injected = false;

    public ActivityComponentBase(int variant) {
        this.variant = variant;
        // Variant 1 casts this to UpdatingActivity and any other value casts it to MainActivity. A
        // subclass of the wrong type fails here with ClassCastException.
        if (variant != 1) {
            j(new InjectorCallback((MainActivity) this, 2));
        } else {
            j(new InjectorCallback((UpdatingActivity) this, 3));
        }
    }

    /**
     * Double-checked locking builds only one manager. The field is volatile so other threads see
     * it fully constructed.
     */
    private final f6.b_2 ensureComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new f6.b_2((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Factory S() {
        Factory factory = super.S();
        Y0.t_2 params = ((ActivityComponent) (e6.a_2) dagger.hilt.EntryPoints.get(this, e6.a_2.class)).a();
        dagger.hilt.android.internal.builders.ViewModelComponentBuilder builder = (dagger.hilt.android.internal.builders.ViewModelComponentBuilder) params.d;
        Map keys = (Map) params.c;
        return new e6.g_2(keys, factory, builder);
    }

    public final f6.b_2 getComponentManager() {
        return ensureComponentManager();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is fetched only when the application itself implements dagger.hilt.internal.GeneratedComponentManager.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            k_2 holder = getComponentManager().c();
            this.delegate = holder;
            // Set only if empty, so a value already held is kept.
            if (holder.c == null) {
                holder.c = T();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        k_2 holder = this.delegate;
        if (holder != null) {
            // Cleared so the holder does not keep this destroyed activity's value.
            holder.c = null;
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
