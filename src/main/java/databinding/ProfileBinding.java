/*
 * Holds thirty-seven views, the CoordinatorLayout root among them, which are passed to the
 * constructor and kept in public final fields. There is no inflate or lookup method here: whoever
 * builds the binding must find every view itself and hand them in, in parameter order. getRoot
 * gives back the root reference unchanged, and the class adds no behaviour beyond keeping the
 * references.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurView;

/**
 * The team page's views (layout fragment_team, 2131558521), in the order of the team page's
 * createBinding (app.folders.sync.ProfileFragment), which inflates the layout and looks them up.
 */
public final class ProfileBinding implements ViewBinding {

    /**
     * The binding's top view; getRoot returns this same object.
     */
    public final CoordinatorLayout rootView;
    public final AppBarLayout appbar;
    public final BlurView blurView;
    public final MaterialButton buttonDiscord;
    public final MaterialButton buttonLeft;
    public final MaterialButton buttonRight;
    /**
     * Typed as a card, unlike the MaterialButton fields named button*, so button-only methods such
     * as setIcon are not available on it.
     */
    public final MaterialCardView buttonSubscribe;
    public final MaterialButton buttonVk;
    public final MaterialButton buttonWebsite;
    public final MaterialCardView cardViewSubscribeBadge;
    public final ConstraintLayout contentLayout;
    public final FlexboxLayout flexboxLinks;
    public final ShapeableImageView imageView;
    public final ImageView imageViewBackground;
    /**
     * This field and subscribeText drop the imageView and textView prefixes their neighbours use.
     * Code that reaches the subscribe views must use these exact names.
     */
    public final ImageView subscribeIcon;
    public final LinearLayout linearLayoutContent;
    public final LinearLayout linearLayoutLikes;
    public final LinearLayout linearLayoutStats;
    public final LinearLayout linearLayoutSubscribers;
    public final LinearLayout linearLayoutTitles;
    /**
     * progressBar and progressBarSubscribe are separate objects, so changing one leaves the
     * other's visibility and progress as they were.
     */
    public final CircularProgressIndicator progressBar;
    public final CircularProgressIndicator progressBarSubscribe;
    public final RecyclerView recyclerView;
    public final TabLayout tabLayout;
    public final TextView textViewContent;
    public final TextView textViewContentLabel;
    public final TextView textViewDescription;
    public final TextView textViewLikes;
    public final TextView textViewLikesLabel;
    public final TextView textViewTitle;
    public final TextView subscribeText;
    public final TextView textViewSubscribers;
    public final TextView textViewSubscribersLabel;
    public final TextView textViewTitles;
    public final TextView textViewTitlesLabel;
    public final MaterialToolbar toolbar;
    /**
     * Nothing in this class connects pager to tabLayout. Pairing them needs a separate mediator or
     * listener.
     */
    public final ViewPager2 pager;

    /**
     * Thirty-seven parameters in field order, including five MaterialButtons, five LinearLayouts
     * and eleven TextViews. Swapping two TextView arguments compiles and binds each field to the
     * other's view, so every caller's argument order must match this list.
     */
    public ProfileBinding(
            CoordinatorLayout rootView,
            AppBarLayout appbar,
            BlurView blurView,
            MaterialButton buttonDiscord,
            MaterialButton buttonLeft,
            MaterialButton buttonRight,
            MaterialCardView buttonSubscribe,
            MaterialButton buttonVk,
            MaterialButton buttonWebsite,
            MaterialCardView cardViewSubscribeBadge,
            ConstraintLayout contentLayout,
            FlexboxLayout flexboxLinks,
            ShapeableImageView imageView,
            ImageView imageViewBackground,
            ImageView subscribeIcon,
            LinearLayout linearLayoutContent,
            LinearLayout linearLayoutLikes,
            LinearLayout linearLayoutStats,
            LinearLayout linearLayoutSubscribers,
            LinearLayout linearLayoutTitles,
            CircularProgressIndicator progressBar,
            CircularProgressIndicator progressBarSubscribe,
            RecyclerView recyclerView,
            TabLayout tabLayout,
            TextView textViewContent,
            TextView textViewContentLabel,
            TextView textViewDescription,
            TextView textViewLikes,
            TextView textViewLikesLabel,
            TextView textViewTitle,
            TextView subscribeText,
            TextView textViewSubscribers,
            TextView textViewSubscribersLabel,
            TextView textViewTitles,
            TextView textViewTitlesLabel,
            MaterialToolbar toolbar,
            ViewPager2 pager) {
        // Plain assignments with no null checks. A null argument is stored as it is and fails only
        // when something dereferences that field.
        this.rootView = rootView;
        this.appbar = appbar;
        this.blurView = blurView;
        this.buttonDiscord = buttonDiscord;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.buttonSubscribe = buttonSubscribe;
        this.buttonVk = buttonVk;
        this.buttonWebsite = buttonWebsite;
        this.cardViewSubscribeBadge = cardViewSubscribeBadge;
        this.contentLayout = contentLayout;
        this.flexboxLinks = flexboxLinks;
        this.imageView = imageView;
        this.imageViewBackground = imageViewBackground;
        this.subscribeIcon = subscribeIcon;
        this.linearLayoutContent = linearLayoutContent;
        this.linearLayoutLikes = linearLayoutLikes;
        this.linearLayoutStats = linearLayoutStats;
        this.linearLayoutSubscribers = linearLayoutSubscribers;
        this.linearLayoutTitles = linearLayoutTitles;
        this.progressBar = progressBar;
        this.progressBarSubscribe = progressBarSubscribe;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.textViewContent = textViewContent;
        this.textViewContentLabel = textViewContentLabel;
        this.textViewDescription = textViewDescription;
        this.textViewLikes = textViewLikes;
        this.textViewLikesLabel = textViewLikesLabel;
        this.textViewTitle = textViewTitle;
        this.subscribeText = subscribeText;
        this.textViewSubscribers = textViewSubscribers;
        this.textViewSubscribersLabel = textViewSubscribersLabel;
        this.textViewTitles = textViewTitles;
        this.textViewTitlesLabel = textViewTitlesLabel;
        this.toolbar = toolbar;
        this.pager = pager;
    }

    /**
     * The covariant CoordinatorLayout return type lets callers make coordinator-specific calls
     * without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
