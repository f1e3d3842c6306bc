package app.reader2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.Map;

import Q.B0_2;
import Q.C0_2;
import Q.D0_2;
import Q.w0_2;
import app.di.AppComponentHolder;
import ru.zenvavo.ui.reader.ReaderActivity;
import ui.base.BaseActivity;

/**
 * Base for the reader screen: builds its component manager lazily, injects when a context becomes
 * available, and shows or hides the system bars.
 */
public abstract class ReaderBaseActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager, View.OnSystemUiVisibilityChangeListener {
    public androidx.core.widget.k_2 systemUiController;
    public volatile f6.b_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public ReaderBaseActivity() {
        // Index 0 selects the reader branch of InjectorCallback; this must be a ReaderActivity or
        // the cast throws.
        j(new InjectorCallback((ReaderActivity) this, 0));
    }

    @Override
    public final androidx.lifecycle.ViewModelProvider.Factory S() {
        androidx.lifecycle.ViewModelProvider.Factory extras = super.S();
        Y0.t_2 holder = ((AppComponentHolder) (e6.a_2) dagger.hilt.EntryPoints.get(this, e6.a_2.class)).a();
        // Throws NullPointerException when the inherited extras are null.
        extras.getClass();
        dagger.hilt.android.internal.builders.ViewModelComponentBuilder factory = (dagger.hilt.android.internal.builders.ViewModelComponentBuilder) holder.d;
        Map providers = (Map) holder.c;
        return new e6.g_2(providers, extras, factory);
    }

    public final f6.b_2 getComponentManager() {
        // Double-checked locking on a volatile field, so concurrent callers share a single
        // manager.
        if (componentManager == null) {
            Object lock;
            lock = componentLock;
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new f6.b_2((Activity) this);
                }
            }
        }
        return componentManager;
    }

    public final void hideSystemBars() {
        Window window = getWindow();
        View view = requireBinding().b();
        O0.b_2 wrapper = new O0.b_2(view);
        int sdk = Build.VERSION.SDK_INT;
        Q0.u_2 controller;
        // API 30 and up, 26 to 29, and older each use a different controller; only the API 30 one
        // also keeps the window.
        if (sdk >= 30) {
            D0_2 c = new D0_2(w0_2.j(window), wrapper);
            controller = c;
            c.d = window;
        } else if (sdk >= 26) {
            controller = new C0_2(window, wrapper);
        } else {
            controller = new B0_2(window, wrapper);
        }
        controller.w(1);
        controller.T();
    }

    public final void setupWindow(Bundle bundle) {
        // super.onCreate is called here, so onCreate must not call it again.
        super.onCreate(bundle);
        P0.D_2.h0(getWindow(), false);
        Window window = getWindow();
        window.clearFlags(0x04000000);
        window.addFlags(0x80000000);
        window.setStatusBarColor(0);
        if (Build.VERSION.SDK_INT >= 28) {
            D3.a_2.v(window.getAttributes());
        }
    }

    public final void showSystemBars() {
        Window window = getWindow();
        View view = requireBinding().b();
        O0.b_2 wrapper = new O0.b_2(view);
        int sdk = Build.VERSION.SDK_INT;
        Q0.u_2 controller;
        if (sdk >= 30) {
            D0_2 c = new D0_2(w0_2.j(window), wrapper);
            controller = c;
            c.d = window;
        } else {
            controller = sdk >= 26 ? new C0_2(window, wrapper) : new B0_2(window, wrapper);
        }
        controller.U(1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setupWindow(bundle);
        // Only when the Application implements dagger.hilt.internal.GeneratedComponentManager; otherwise systemUiController stays null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            androidx.core.widget.k_2 controller = getComponentManager().c();
            systemUiController = controller;
            // An existing c value is kept; only a missing one is filled from T().
            if (controller.c == null) {
                controller.c = T();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.core.widget.k_2 controller = systemUiController;
        // The null check covers activities whose Application skipped the setup in onCreate.
        if (controller != null) {
            controller.c = null;
        }
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
