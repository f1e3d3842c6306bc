/*
 * Keeps the FAQ card and its two texts in final fields set by the constructor. The @NonNull marks
 * are compile-time hints, so a null argument is still stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/** Binding of the FAQ category card: a title over a subtitle. Inflated by app.ui.feed.InflaterFactory. */
public final class CardViewBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    public CardViewBinding(@NonNull MaterialCardView rootView, @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
