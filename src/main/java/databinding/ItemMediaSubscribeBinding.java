package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.ui.widgets.IconWithBadgeView;

/**
 * The subscribe button of a person's header: a card with a bell badge, a count and its label.
 * Constructor only: its layout is inflated by the list's delegate, which hands the views in.
 */
public final class ItemMediaSubscribeBinding implements ViewBinding {

    @NonNull
    public final MaterialCardView buttonSubscribe;

    @NonNull
    public final IconWithBadgeView iconBell;

    @NonNull
    public final TextView textCount;

    @NonNull
    public final TextView textLabel;

    public ItemMediaSubscribeBinding(@NonNull MaterialCardView buttonSubscribe, @NonNull IconWithBadgeView iconBell,
            @NonNull TextView textCount, @NonNull TextView textLabel) {
        this.buttonSubscribe = buttonSubscribe;
        this.iconBell = iconBell;
        this.textCount = textCount;
        this.textLabel = textLabel;
    }

    @NonNull
    @Override
    public View getRoot() {
        return buttonSubscribe;
    }
}
