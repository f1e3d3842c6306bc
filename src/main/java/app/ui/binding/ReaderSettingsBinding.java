package app.ui.binding;

import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import ru.zenvavo.ui.widgets.ButtonToggleGroup;
import ru.zenvavo.ui.widgets.LibSwitch;

/**
 * The reader's page-turning sheet (ReaderSettingsFragment3), built by its createBinding from a
 * layout reached only through NPFog.d. The four rows and three switches are taken in the order
 * createBinding hands them, with the names in their alphabetical order (a guess: the code does
 * not tell which row is which).
 */
public final class ReaderSettingsBinding implements ViewBinding {
    public final NestedScrollView rootView;
    public final ButtonToggleGroup rbDisplayMode;
    public final LinearLayout handle;
    public final LinearLayout header2;
    public final LinearLayout tips;
    public final LinearLayout tvTitle;
    public final LibSwitch smoothScroll;
    public final LibSwitch swIntelligentPageTurning;
    public final LibSwitch swVolumeButtonsSwitchPage;

    public ReaderSettingsBinding(NestedScrollView rootView, ButtonToggleGroup rbDisplayMode, LinearLayout handle,
            LinearLayout header2, LinearLayout tips, LinearLayout tvTitle, LibSwitch smoothScroll,
            LibSwitch swIntelligentPageTurning, LibSwitch swVolumeButtonsSwitchPage) {
        this.rootView = rootView;
        this.rbDisplayMode = rbDisplayMode;
        this.handle = handle;
        this.header2 = header2;
        this.tips = tips;
        this.tvTitle = tvTitle;
        this.smoothScroll = smoothScroll;
        this.swIntelligentPageTurning = swIntelligentPageTurning;
        this.swVolumeButtonsSwitchPage = swVolumeButtonsSwitchPage;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
