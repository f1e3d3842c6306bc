/*
 * Holds the header's views, all found elsewhere and passed in, so this class does no lookup or
 * inflation of its own. getRoot returns the ConstraintLayout given as rootView, the view to place
 * in a parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.ui.widgets.IconWithBadgeView;

/** List header with a card, a badge icon and its texts; LayoutInflaterFactory builds it by hand. */
public final class HeaderBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final MaterialCardView card;
    public final IconWithBadgeView icon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView statusText;
    public final TextView sortText;

    /**
     * Each argument is stored as given, with no checks: the caller must pass views from the same
     * inflated header, and a null argument leaves that field null until it is used.
     */
    public HeaderBinding(ConstraintLayout rootView, MaterialCardView card, IconWithBadgeView icon,
            TextView titleText, TextView subtitleText, TextView countText, TextView statusText,
            TextView sortText) {
        this.rootView = rootView;
        this.card = card;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.statusText = statusText;
        this.sortText = sortText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
