/*
 * A base activity for reader screens that sets up edge-to-edge window drawing, Hilt's activity
 * component, a saved-state holder and the screen theme. The constructor registers InjectorCallback
 * with index 0, so injection runs once the context is available. onCreate then runs setupWindow,
 * which calls the platform onCreate, fills the saved-state holder and applies getThemeResId. The
 * component manager is built lazily under a lock and backs generatedComponent. The holder is
 * cleared in onDestroy, and both system-bar methods need the content binding already in place.
 */
package app.reader2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import ru.zenvavo.client.source.SourceType;
import ru.zenvavo.ui.reader.ReaderActivity;
import ui.base.BaseActivity;

public abstract class ReaderBaseActivity<B extends ViewBinding> extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager, View.OnSystemUiVisibilityChangeListener {
    /**
     * Holds the saved-state holder obtained from the component manager; it stays unset until
     * onCreate fills it.
     */
    public SavedStateHandleHolder systemUiController;
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public ReaderBaseActivity() {
        // The cast requires every subclass to be a ReaderActivity, or construction throws
        // ClassCastException.
        addOnContextAvailableListener(new InjectorCallback((ReaderActivity) this, 0));
    }

    /** The screen's theme, applied before its views are made. */
    public abstract int getThemeResId();

    public abstract String getThemeKey();

    public abstract SourceType getSourceType();

    /** The content's binding; throws before bindContentView. */
    @SuppressWarnings("unchecked")
    public final B getBindingOrThrow() {
        return (B) requireBinding();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's default activity factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // This is double-checked locking on the volatile field. Only the first caller to find it
        // null inside the lock builds the manager, and all later callers get that same instance.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return componentManager;
    }

    public final void hideSystemBars() {
        Window window = getWindow();
        // Throws unless the content binding already exists.
        View view = requireBinding().getRoot();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, view);
        controller.hide(1);
        // Hidden bars reappear briefly on a swipe from the edge and then hide again.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public final void setupWindow(Bundle bundle) {
        // super.onCreate runs here, so setupWindow must be called only from onCreate, and only
        // once.
        super.onCreate(bundle);
        // With decor fitting off, content lays out behind the system bars, and the transparent
        // status bar color set below lets it show through.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        window.clearFlags(0x04000000);
        window.addFlags(0x80000000);
        window.setStatusBarColor(0);
        // layoutInDisplayCutoutMode exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= 28) {
            window.getAttributes().layoutInDisplayCutoutMode = 1;
        }
    }

    public final void showSystemBars() {
        Window window = getWindow();
        View view = requireBinding().getRoot();
        WindowCompat.getInsetsController(window, view).show(1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setupWindow(bundle);
        // Only when the Application implements dagger.hilt.internal.GeneratedComponentManager; otherwise systemUiController stays null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            // Calling getComponentManager here builds the manager on first use if
            // generatedComponent has not already done so.
            SavedStateHandleHolder controller = getComponentManager().getSavedStateHandleHolder();
            systemUiController = controller;
            // An existing value is kept; only a missing one is filled from the creation extras.
            if (controller.isInvalid()) {
                controller.setExtras(getDefaultViewModelCreationExtras());
            }
        }
        // The source's theme, before the subclass sets its content view.
        setTheme(getThemeResId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder controller = systemUiController;
        if (controller != null) {
            // Clears the holder only when onCreate obtained one.
            controller.clear();
        }
    }

    /**
     * Every visibility change is ignored, and final stops subclasses from reacting here.
     */
    @Override
    public final void onSystemUiVisibilityChange(int i) {
    }

    @Override
    public final Object generatedComponent() {
        // Each call goes through the one shared manager from getComponentManager.
        return getComponentManager().generatedComponent();
    }
}
