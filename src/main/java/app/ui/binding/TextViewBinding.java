/*
 * Inflates a layout that is a single TextView and exposes that one view through both fields;
 * getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import np.NPFog;

public final class TextViewBinding implements ViewBinding {
    @NonNull
    public final TextView rootText;

    @NonNull
    public final TextView contentText;

    public TextViewBinding(
            @NonNull TextView rootText,
            @NonNull TextView contentText) {
        this.rootText = rootText;
        this.contentText = contentText;
    }

    @NonNull
    public static TextViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        View view = layoutInflater.inflate(NPFog.d(2071641796), parent, false);
        // If the inflater returns null, this throws a NullPointerException with the message
        // rootView before any cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        TextView contentText = (TextView) view;
        // rootText and contentText are the same object, so changing text through either field
        // changes what getRoot shows.
        return new TextViewBinding(contentText, contentText);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootText;
    }
}
