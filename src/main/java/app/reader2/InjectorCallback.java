package app.reader2;

import android.content.Context;

import ru.zenvavo.feature.main.ui.MainActivity;
import ru.zenvavo.ui.main.update.UpdatingActivity;
import ru.zenvavo.ui.reader.ReaderActivity;

import app.checker.AppChecker;
import app.di.AppComponent;
import app.di.AppComponentHolder;
import app.main.ActivityComponentBase;
import app.main.MainActivityComponent;
import app.update.ui.UpdatingActivityComponent;
import app.storage.StorageDirectories;
import app.core2.AppPreferences;
import app.core2.AppUpdateChecker;

/**
 * Context-available callback whose branch is chosen by index: 0 reader, 1 AppCompat delegate, 2
 * main activity, any other value updating activity.
 */
public final class InjectorCallback implements d.a_2 {
    public final int index;
    public final androidx.appcompat.app.h activity;

    public InjectorCallback(androidx.appcompat.app.h activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void a(Context context) {
        // Each branch casts activity to the type its index expects; a mismatched index throws
        // ClassCastException.
        switch (index) {
            case 0:
                {
                    ReaderBaseActivity reader = (ReaderBaseActivity) activity;
                    // The injected flag makes injection run only once even if the callback fires
                    // again.
                    if (!reader.injected) {
                        reader.injected = true;
                        CacheRepository component = (CacheRepository) reader.x();
                        ((ReaderActivity) reader).appChecker = (AppChecker) ((AppComponentHolder) component).appComponent.appChecker.get();
                    }
                    return;
                }
            case 1:
                {
                    androidx.appcompat.app.h host = activity;
                    androidx.appcompat.app.m_2 delegate = host.y();
                    // Order matters: delegate.a() runs before the "androidx:appcompat" call on the
                    // host, and delegate.d() after it.
                    delegate.a();
                    ((C0.f) host.e.d).c("androidx:appcompat");
                    delegate.d();
                    return;
                }
            case 2:
                {
                    ActivityComponentBase base = (ActivityComponentBase) activity;
                    if (!base.injected) {
                        base.injected = true;
                        MainActivityComponent component = (MainActivityComponent) base.x();
                        MainActivity mainActivity = (MainActivity) base;
                        component.getClass();
                    }
                    return;
                }
            // Every index other than 0 to 2 lands here, so such callbacks must be given an
            // UpdatingActivity.
            default:
                {
                    ActivityComponentBase base = (ActivityComponentBase) activity;
                    if (!base.injected) {
                        base.injected = true;
                        UpdatingActivityComponent component = (UpdatingActivityComponent) base.x();
                        UpdatingActivity activity = (UpdatingActivity) base;
                        // All three dependencies come from the same app component.
                        AppComponent appComponent = ((AppComponentHolder) component).appComponent;
                        activity.appManager = (AppUpdateChecker) appComponent.appUpdateChecker.get();
                        activity.storageManager = (StorageDirectories) appComponent.storageDirectories.get();
                        activity.flowPreferences = (AppPreferences) appComponent.appPreferences.get();
                    }
                    return;
                }
        }
    }
}
