/*
 * Inflates a layout whose root is itself a single MaterialButton; inflate casts that root and
 * wraps it, so the binding's only field and its root are the same button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class ButtonBinding2 implements ViewBinding {

    public final MaterialButton button;

    public ButtonBinding2(MaterialButton button) {
        this.button = button;
    }

    @Override
    public MaterialButton getRoot() {
        // The covariant MaterialButton return type lets callers use the root as a button without
        // casting.
        return this.button;
    }

    public static ButtonBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        int layoutId = NPFog.d(2071641840);
        View rootView = inflater.inflate(layoutId, parent, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        MaterialButton btn = (MaterialButton) rootView;
        return new ButtonBinding2(btn);
    }
}
