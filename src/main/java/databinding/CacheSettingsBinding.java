/*
 * Holds fifteen views of the storage settings screen, each passed into the constructor and kept in
 * a public final field. It has no inflate method, so whoever builds it must find every view first
 * and pass them in. getRoot narrows ViewBinding's View return to CoordinatorLayout, so callers can
 * use the root's own type without casting.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.settings.data.StorageGraphicView;
import ru.zenvavo.ui.widgets.LibSwitch;

/**
 * The storage and cache settings screen: the storage graphic and free-space line, the cache and
 * downloads buttons, the Wi-Fi-only switch and the local path row. CacheSettingsFragment inflates
 * the layout and looks the views up itself.
 */
public final class CacheSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot. The constructor stores each argument as given without a null check, so
     * a null passed in surfaces only later, when that field is used.
     */
    public final CoordinatorLayout root;

    public final MaterialButton buttonDataCache;

    public final MaterialButton buttonDownloads;

    public final MaterialButton buttonSearchHistory;

    public final MaterialButton buttonImageCache;

    public final MaterialButton buttonCache;

    public final LinearLayout layoutDownloadOnlyViaWifi;

    public final ConstraintLayout layoutLocalPath;

    public final LinearLayout layoutCacheSection;

    public final LinearLayout layoutDownloadsSection;

    public final StorageGraphicView storageGraphic;

    public final LibSwitch switchDownloadOnlyViaWifi;

    public final TextView textLocalPath;

    public final TextView textStorageInfo;

    public final MaterialToolbar toolbar;

    /**
     * Parameters follow the field order. Five are MaterialButton and three are LinearLayout, so
     * swapping two of the same type still compiles and silently binds the wrong view.
     */
    public CacheSettingsBinding(CoordinatorLayout root, MaterialButton buttonDataCache,
                                MaterialButton buttonDownloads, MaterialButton buttonSearchHistory,
                                MaterialButton buttonImageCache, MaterialButton buttonCache,
                                LinearLayout layoutDownloadOnlyViaWifi, ConstraintLayout layoutLocalPath,
                                LinearLayout layoutCacheSection, LinearLayout layoutDownloadsSection,
                                StorageGraphicView storageGraphic, LibSwitch switchDownloadOnlyViaWifi,
                                TextView textLocalPath, TextView textStorageInfo, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonDataCache = buttonDataCache;
        this.buttonDownloads = buttonDownloads;
        this.buttonSearchHistory = buttonSearchHistory;
        this.buttonImageCache = buttonImageCache;
        this.buttonCache = buttonCache;
        this.layoutDownloadOnlyViaWifi = layoutDownloadOnlyViaWifi;
        this.layoutLocalPath = layoutLocalPath;
        this.layoutCacheSection = layoutCacheSection;
        this.layoutDownloadsSection = layoutDownloadsSection;
        this.storageGraphic = storageGraphic;
        this.switchDownloadOnlyViaWifi = switchDownloadOnlyViaWifi;
        this.textLocalPath = textLocalPath;
        this.textStorageInfo = textStorageInfo;
        this.toolbar = toolbar;
    }

    /**
     * The covariant return type is allowed because CoordinatorLayout is a View; it still returns
     * the same object as the root field.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
