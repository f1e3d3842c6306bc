/*
 * Holds twenty-four drawer views in public final fields. The constructor stores each reference it
 * receives and getRoot returns rootLayout. No inflation or lookup happens in this class, so
 * nothing checks that the references come from one layout. The NonNull annotations only tell lint
 * and Kotlin callers what to expect; they do not check the values at run time.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.feature.core.ui.widgets.MaterialButton;
import ru.zenvavo.feature.core.ui.widgets.TextIcon;
import ru.zenvavo.ui.widgets.NavigationCollapseSection;

/**
 * The end drawer of the main screen. Constructor only: MainActivity looks the views up and hands
 * them over; getRoot returns the drawer's ConstraintLayout.
 */
public final class DrawerContentBinding implements ViewBinding {

    /**
     * getRoot returns this same object, so the root is reachable both as a field and through the
     * ViewBinding interface.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final MaterialButton headerButton;
    @NonNull public final MaterialButton topUpButton;
    @NonNull public final MaterialButton supportButton;
    @NonNull public final MaterialButton settingsButton;
    @NonNull public final MaterialButton sourceButton;
    @NonNull public final MaterialButton downloadsButton;
    @NonNull public final MaterialButton historyButton;
    @NonNull public final MaterialButton themeButton;
    @NonNull public final FrameLayout avatarFrame;
    @NonNull public final ShapeableImageView avatarImage;
    @NonNull public final ConstraintLayout balanceLayout;
    @NonNull public final ConstraintLayout userLayout;
    @NonNull public final LinearLayout menuLayout;
    @NonNull public final LinearLayout premiumLayout;
    @NonNull public final LinearLayout notificationsLayout;
    @NonNull public final NavigationCollapseSection catalogSection;
    @NonNull public final NavigationCollapseSection otherSection;
    @NonNull public final NavigationCollapseSection profileSection;
    @NonNull public final TextView nameText;
    @NonNull public final TextIcon balanceIcon;
    @NonNull public final TextView sourceText;
    @NonNull public final TextView statusText;
    /**
     * Typed as a plain View, so only View methods such as visibility or background are available
     * on it without a cast.
     */
    @NonNull public final View divider;

    /**
     * Parameters follow the field order, and many share a type: eight MaterialButtons, three
     * TextViews, three LinearLayouts and three NavigationCollapseSections. Swapping two arguments
     * of the same type still compiles and silently binds each field to the other's view.
     */
    public DrawerContentBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton headerButton,
            @NonNull MaterialButton topUpButton,
            @NonNull MaterialButton supportButton,
            @NonNull MaterialButton settingsButton,
            @NonNull MaterialButton sourceButton,
            @NonNull MaterialButton downloadsButton,
            @NonNull MaterialButton historyButton,
            @NonNull MaterialButton themeButton,
            @NonNull FrameLayout avatarFrame,
            @NonNull ShapeableImageView avatarImage,
            @NonNull ConstraintLayout balanceLayout,
            @NonNull ConstraintLayout userLayout,
            @NonNull LinearLayout menuLayout,
            @NonNull LinearLayout premiumLayout,
            @NonNull LinearLayout notificationsLayout,
            @NonNull NavigationCollapseSection catalogSection,
            @NonNull NavigationCollapseSection otherSection,
            @NonNull NavigationCollapseSection profileSection,
            @NonNull TextView nameText,
            @NonNull TextIcon balanceIcon,
            @NonNull TextView sourceText,
            @NonNull TextView statusText,
            @NonNull View divider) {
        // These are assignments only, with no null or type checks. A wrong reference surfaces
        // later, at whichever call site first uses that field.
        this.rootLayout = rootLayout;
        this.headerButton = headerButton;
        this.topUpButton = topUpButton;
        this.supportButton = supportButton;
        this.settingsButton = settingsButton;
        this.sourceButton = sourceButton;
        this.downloadsButton = downloadsButton;
        this.historyButton = historyButton;
        this.themeButton = themeButton;
        this.avatarFrame = avatarFrame;
        this.avatarImage = avatarImage;
        this.balanceLayout = balanceLayout;
        this.userLayout = userLayout;
        this.menuLayout = menuLayout;
        this.premiumLayout = premiumLayout;
        this.notificationsLayout = notificationsLayout;
        this.catalogSection = catalogSection;
        this.otherSection = otherSection;
        this.profileSection = profileSection;
        this.nameText = nameText;
        this.balanceIcon = balanceIcon;
        this.sourceText = sourceText;
        this.statusText = statusText;
        this.divider = divider;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout through a covariant override, so
     * callers can use ConstraintLayout methods without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
