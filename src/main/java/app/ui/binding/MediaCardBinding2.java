/*
 * Keeps six views of a card in final fields, filled once by the constructor in argument order; the
 * card view itself is the root returned to code that adds the card to a list.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding of the search result media card; built by its delegate factory from the looked-up views.
 */
public final class MediaCardBinding2 implements ViewBinding {

    public final MaterialCardView rootLayout;
    public final MaterialButton button;
    public final ImageView image;
    public final TextView jpName;
    public final TextView ruName;
    public final TextView typeName;

    /**
     * Takes views already looked up and stores them unchecked; jpName, ruName and typeName share a
     * type, so a swapped pair would compile and show the wrong text.
     */
    public MediaCardBinding2(MaterialCardView rootLayout, MaterialButton button, ImageView image,
                             TextView jpName, TextView ruName, TextView typeName) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.image = image;
        this.jpName = jpName;
        this.ruName = ruName;
        this.typeName = typeName;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
