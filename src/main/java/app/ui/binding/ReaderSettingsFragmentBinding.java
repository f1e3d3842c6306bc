/*
 * Inflates the reader_settings_fragment layout and resolves twenty of its views by id into final
 * fields, so the settings sheet reads toggle groups, buttons, sliders and switches without its own
 * lookups. inflate creates the root and optionally attaches it, then the private constructor does
 * every lookup once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import ru.zenvavo.R;
import ru.zenvavo.ui.widgets.ButtonToggleGroup;
import ru.zenvavo.ui.widgets.LibSwitch;

/** The reader's settings sheet (reader_settings_fragment), bound by ReaderSettingsFragment2. */
public final class ReaderSettingsFragmentBinding implements ViewBinding {
    public final NestedScrollView root;
    public final ButtonToggleGroup layoutFit;
    public final MaterialButton buttonLtr;
    public final MaterialButton buttonWebtoon;
    public final MaterialButton buttonRtl;
    public final TextView layoutTurning;
    public final TextView textViewTapHint;
    public final ButtonToggleGroup buttonToggleGroupLocal;
    public final MaterialButton toggleButtonLocal;
    public final ButtonToggleGroup buttonToggleGroupTheme;
    public final TextView textViewFit;
    public final ButtonToggleGroup buttonToggleGroupFit;
    public final Slider sliderWidth;
    public final LinearLayout layoutGap;
    public final TextView textViewGap;
    public final Slider sliderGap;
    public final LinearLayout layoutHidePageNumber;
    public final LibSwitch switchHidePageNumber;
    public final LinearLayout layoutDoubleTapZoom;
    public final LibSwitch switchDoubleTapZoom;
    public final TextView layoutMoreSettings;

    /**
     * Every field comes from findViewById on the root, which returns null for an id not present in
     * the layout; no result is checked, so such a field stays null until read.
     */
    private ReaderSettingsFragmentBinding(NestedScrollView root) {
        this.root = root;
        this.layoutFit = root.findViewById(R.id.layoutFit);
        this.buttonLtr = root.findViewById(R.id.buttonLtr);
        this.buttonWebtoon = root.findViewById(R.id.buttonWebtoon);
        this.buttonRtl = root.findViewById(R.id.buttonRtl);
        this.layoutTurning = root.findViewById(R.id.layoutTurning);
        this.textViewTapHint = root.findViewById(R.id.textViewTapHint);
        this.buttonToggleGroupLocal = root.findViewById(R.id.buttonToggleGroupLocal);
        this.toggleButtonLocal = root.findViewById(R.id.toggleButtonLocal);
        this.buttonToggleGroupTheme = root.findViewById(R.id.buttonToggleGroupTheme);
        this.textViewFit = root.findViewById(R.id.textViewFit);
        this.buttonToggleGroupFit = root.findViewById(R.id.buttonToggleGroupFit);
        this.sliderWidth = root.findViewById(R.id.sliderWidth);
        this.layoutGap = root.findViewById(R.id.layoutGap);
        this.textViewGap = root.findViewById(R.id.textViewGap);
        this.sliderGap = root.findViewById(R.id.sliderGap);
        this.layoutHidePageNumber = root.findViewById(R.id.layoutHidePageNumber);
        this.switchHidePageNumber = root.findViewById(R.id.switchHidePageNumber);
        this.layoutDoubleTapZoom = root.findViewById(R.id.layoutDoubleTapZoom);
        this.switchDoubleTapZoom = root.findViewById(R.id.switchDoubleTapZoom);
        this.layoutMoreSettings = root.findViewById(R.id.layoutMoreSettings);
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null because it receives addView; with
     * false, parent may be null and only affects the root's layout parameters.
     */
    public static ReaderSettingsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and attached separately below, so view stays
        // the layout's own root; passing true to inflate would instead return the parent, and the
        // NestedScrollView cast would then fail.
        View view = inflater.inflate(R.layout.reader_settings_fragment, parent, false);
        // Adding after inflation places the sheet as the parent's last child.
        if (attachToParent) {
            parent.addView(view);
        }
        return new ReaderSettingsFragmentBinding((NestedScrollView) view);
    }
}
