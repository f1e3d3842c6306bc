/*
 * Wraps the persons card's views in final fields that the caller fills through the constructor.
 * getRoot hands back the outer rootCard, while cardViewMore is a separate card of the same type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of the persons card: role, names, the row of avatars and the "more" card. */
public final class ButtonRowBinding implements ViewBinding {

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final MaterialCardView cardViewMore;

    @NonNull
    public final ShapeableImageView imageView;

    @NonNull
    public final LinearLayout linearLayoutImages;

    @NonNull
    public final TextView moreText;

    @NonNull
    public final TextView names;

    @NonNull
    public final TextView roleText;

    public ButtonRowBinding(
            @NonNull MaterialCardView rootCard,
            @NonNull MaterialCardView cardViewMore,
            @NonNull ShapeableImageView imageView,
            @NonNull LinearLayout linearLayoutImages,
            @NonNull TextView moreText,
            @NonNull TextView names,
            @NonNull TextView roleText) {
        this.rootCard = rootCard;
        this.cardViewMore = cardViewMore;
        this.imageView = imageView;
        this.linearLayoutImages = linearLayoutImages;
        this.moreText = moreText;
        this.names = names;
        this.roleText = roleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootCard;
    }
}
