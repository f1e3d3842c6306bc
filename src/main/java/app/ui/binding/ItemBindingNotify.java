/*
 * Groups the views of a card item, all found elsewhere and passed to the constructor, so callers
 * reach the badge icon, the progress indicator and the label by field. getRoot returns the card,
 * which is the view that goes into a parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.ui.widgets.IconWithBadgeView;

/** Binding of the card item with an icon, a progress indicator and a label. */
public final class ItemBindingNotify implements ViewBinding {

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final FrameLayout frameLayout2;

    @NonNull
    public final IconWithBadgeView imageViewNotify;

    @NonNull
    public final CircularProgressIndicator progressBar;

    @NonNull
    public final TextView labelText;

    public ItemBindingNotify(
            @NonNull MaterialCardView rootCard,
            @NonNull FrameLayout frameLayout,
            @NonNull FrameLayout frameLayout2,
            @NonNull IconWithBadgeView imageViewNotify,
            @NonNull CircularProgressIndicator progressBar,
            @NonNull TextView labelText) {
        this.rootCard = rootCard;
        this.frameLayout = frameLayout;
        this.frameLayout2 = frameLayout2;
        this.imageViewNotify = imageViewNotify;
        this.progressBar = progressBar;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootCard;
    }
}
