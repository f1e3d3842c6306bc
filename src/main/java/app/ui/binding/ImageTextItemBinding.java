/*
 * Inflates a row layout and binds its ImageView and TextView into final fields, failing fast when
 * either is absent. The static inflate method is the entry point: it inflates without attaching,
 * looks up the image and then the label under the new root, and either builds the holder or throws
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import np.NPFog;

import ru.zenvavo.R;

public final class ImageTextItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelText;

    public ImageTextItemBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView iconImage,
            @NonNull TextView labelText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // The layout id comes from NPFog.d with a fixed argument; attachToRoot is false, so the
        // caller must add getRoot to a parent itself.
        View view = layoutInflater.inflate(NPFog.d(2071641819), parent, false);
        int viewId = R.id.image;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
        if (iconImage != null) {
            viewId = R.id.labelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, R.id.labelText);
            if (labelText != null) {
                return new ImageTextItemBinding((LinearLayout) view, iconImage, labelText);
            }
        }

        // Reached only when a lookup returned null; viewId then holds that lookup's id, for
        // example R.id.labelText if the image was found but the label was not.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
