/*
 * Static helpers for building and checking ColorStateLists. buildColorStateList samples a base
 * list at three state sets through getStateColor, which doubles each sampled alpha up to 255, and
 * maps the results to selected, focused and fallback entries. fixTransparentColors turns null into
 * a transparent list and, on old SDKs, only logs when the default color is transparent.
 * isEnabledAndInteractive tests a raw state array without using any list.
 */
package app.ui.colors;

import androidx.core.graphics.ColorUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

public abstract class ColorStateUtils {
    public static final int[] pressedState = {android.R.attr.state_pressed};
    public static final int[] focusedState = {android.R.attr.state_focused};
    public static final int[] selectedPressedState =
            {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] selectedState = {android.R.attr.state_selected};
    public static final int[] enabledPressedState =
            {android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static final String tag = ColorStateUtils.class.getSimpleName();

    /**
     * The states read differ from those written: selected gets the color sampled at selected plus
     * pressed, focused gets the focused color, and the catch-all NOTHING entry gets the pressed
     * color. ColorStateList takes the first matching entry, so NOTHING must stay last or it would
     * hide the other two.
     */
    public static ColorStateList buildColorStateList(ColorStateList baseColorList) {
        int[][] statesList = new int[3][];
        int[] colorsList = new int[3];

        statesList[0] = selectedState;
        colorsList[0] = getStateColor(baseColorList, selectedPressedState);

        statesList[1] = focusedState;
        colorsList[1] = getStateColor(baseColorList, focusedState);

        statesList[2] = StateSet.NOTHING;
        colorsList[2] = getStateColor(baseColorList, pressedState);

        return new ColorStateList(statesList, colorsList);
    }

    public static int getStateColor(ColorStateList colorList, int[] stateSet) {
        // A null list gives color 0, which stays 0 after the alpha doubling.
        int color = colorList != null ? colorList.getColorForState(stateSet, colorList.getDefaultColor()) : 0;
        // Example: 0x40FF0000 has alpha 64, which doubles to 128 and gives 0x80FF0000. An alpha of
        // 200 would double to 400 and is capped at 255.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    /**
     * A null list becomes a single all-transparent color 0. Any other list is returned as is. On
     * SDK 27 or lower it only logs a warning, when the default is fully transparent but
     * enabled-and-pressed is not.
     */
    public static ColorStateList fixTransparentColors(ColorStateList baseColorList) {
        if (baseColorList != null) {
            if (Build.VERSION.SDK_INT <= 27) {
                int baseAlpha = Color.alpha(baseColorList.getDefaultColor());
                int pressedAlpha = Color.alpha(baseColorList.getColorForState(enabledPressedState, 0));
                if (baseAlpha == 0 && pressedAlpha != 0) {
                    Log.w(tag, "A transparent default color ends pressed animations invisibly");
                }
            }
            return baseColorList;
        } else {
            return ColorStateList.valueOf(0);
        }
    }

    public static boolean isEnabledAndInteractive(int[] state) {
        boolean enabled = false;
        boolean hover = false;

        // True only when the array holds enabled and at least one of focused, pressed or hovered;
        // an empty array gives false.
        for (int stateValue : state) {
            if (stateValue == android.R.attr.state_enabled) {
                enabled = true;
            } else if (stateValue == android.R.attr.state_focused ||
                    stateValue == android.R.attr.state_pressed ||
                    stateValue == android.R.attr.state_hovered) {
                hover = true;
            }
        }

        return enabled && hover;
    }
}
