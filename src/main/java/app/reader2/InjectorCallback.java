/*
 * Performs field injection for an activity when its context becomes available, with index choosing
 * the activity type and the fields that apply. Each branch checks and then sets the activity's
 * injected flag first, so a repeat callback injects nothing twice. It then pulls objects from
 * providers on the app component that generatedComponent returns.
 */
package app.reader2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import ru.zenvavo.feature.main.ui.MainActivity;
import ru.zenvavo.ui.main.update.UpdatingActivity;
import ru.zenvavo.ui.reader.ReaderActivity;
import app.checker.AppChecker;

import app.di.AppComponent;
import app.di.AppComponentHolder;
import app.main.ActivityComponentBase;
import app.storage.StorageDirectories;
import app.core2.AppPreferences;
import app.core2.AppUpdateChecker;

public final class InjectorCallback implements OnContextAvailableListener {
    public final int index;
    public final AppCompatActivity activity;

    public InjectorCallback(AppCompatActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // Index 0 expects a ReaderActivity, 2 a MainActivity, and any value other than 0, 1 or 2
        // an UpdatingActivity. A mismatched activity throws ClassCastException at the cast.
        switch (index) {
            case 0:
                {
                    ReaderBaseActivity reader = (ReaderBaseActivity) activity;
                    // The flag is set before the component lookup, so a second callback for the
                    // same activity returns at once.
                    if (!reader.injected) {
                        reader.injected = true;
                        AppComponentHolder component = (AppComponentHolder) reader.generatedComponent();
                        ((ReaderActivity) reader).appChecker = (AppChecker) ((AppComponentHolder) component).appComponent.getAppChecker().get();
                    }
                    return;
                }
            // case 1: in InjectorCallbackPending.kt until the AppCompat delegate's helpers compile
            case 1:
                throw new IllegalStateException("kind " + index);
            case 2:
                {
                    ActivityComponentBase base = (ActivityComponentBase) activity;
                    if (!base.injected) {
                        base.injected = true;
                        AppComponentHolder component = (AppComponentHolder) base.generatedComponent();
                        MainActivity mainActivity = (MainActivity) activity;
                        component.getClass();
                    }
                    return;
                }
            // Covers every index not matched above, such as 3 or a negative value.
            default:
                {
                    ActivityComponentBase base = (ActivityComponentBase) activity;
                    if (!base.injected) {
                        base.injected = true;
                        AppComponentHolder component = (AppComponentHolder) base.generatedComponent();
                        UpdatingActivity activity = (UpdatingActivity) base;
                        AppComponent appComponent = component.appComponent;
                        // Each field receives whatever its provider's get call returns, assigned
                        // in this order.
                        activity.appManager = (AppUpdateChecker) appComponent.getAppUpdateChecker().get();
                        activity.storageManager = (StorageDirectories) appComponent.getStorageDirectories().get();
                        activity.flowPreferences = (AppPreferences) appComponent.getAppPreferences().get();
                    }
                    return;
                }
        }
    }
}
