/*
 * Inflates the profile screen layout, looks up its descendant views by id and keeps most of them
 * in final fields for screen code to use directly. All lookups happen in inflate, in one fixed
 * order, each nested under the success of the one before; the first null stops the chain, and the
 * method throws a NullPointerException naming that id. A few views are looked up only to require
 * that they exist and are then dropped. The constructor just stores views and checks nothing, and
 * getRoot returns the CoordinatorLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import eightbitlab.com.blurview.BlurView;

import ru.zenvavo.R;
import ru.zenvavo.ui.profile.UserStatsPercentView;
import ru.zenvavo.ui.widgets.LibAppBarLayout;

/**
 * Each instance ties one inflated view tree to its holders; the fields never change after
 * construction, so a freshly inflated tree needs a new binding.
 */
public final class ProfileBinding implements ViewBinding {
    /**
     * Root of the tree; inflate fills it by casting the inflated view, so the layout's top element
     * must be a CoordinatorLayout.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * Found by R.id.blurView, the second id checked after the app bar; the binding only stores it
     * and does not configure it.
     */
    @NonNull
    public final BlurView blurView;

    /**
     * Bound from R.id.edit_button, while buttonRow comes from R.id.edit_row; the two ids differ
     * only in suffix, and exchanging them in the layout would fail a cast because their types
     * differ.
     */
    @NonNull
    public final MaterialButton editButton;

    /**
     * buttonRow, friendsRow, followersRow, ratingRow and readingRow are the first five
     * LinearLayouts found, in that order, right after the edit button; if any of them is another
     * layout class, inflate fails.
     */
    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final LinearLayout friendsRow;

    @NonNull
    public final LinearLayout followersRow;

    @NonNull
    public final LinearLayout ratingRow;

    @NonNull
    public final LinearLayout readingRow;

    /**
     * followButton and messageButton come from ids with the same names, R.id.followButton and
     * R.id.messageButton, checked in that order after the reading row.
     */
    @NonNull
    public final MaterialButton followButton;

    @NonNull
    public final MaterialButton messageButton;

    /**
     * Bound from the generic R.id.image; findChildViewById takes the first match it meets while
     * walking the root's children, so another view with that id placed earlier in the tree would
     * be picked instead, and a view that is not a ShapeableImageView fails the cast.
     */
    @NonNull
    public final ShapeableImageView avatarImage;

    /**
     * From R.id.badgeImage; it is checked just before R.id.bookmarkIcon, which is required but not
     * kept.
     */
    @NonNull
    public final ImageView badgeImage;

    /**
     * Filled from R.id.collapsingLayoutLayout, not from R.id.headerLayout; the latter is a
     * separate LinearLayout lookup in inflate that only has to exist.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * Filled from R.id.domainRow, so that id, not the field name, is what a layout edit must keep
     * for this field to fill.
     */
    @NonNull
    public final LinearLayout summaryRow;

    /**
     * genresRow, chartRow, listsRow and statsRow are found in that order after
     * R.id.loginLabelLayout, with R.id.headerLayout checked between listsRow and statsRow.
     */
    @NonNull
    public final LinearLayout genresRow;

    @NonNull
    public final LinearLayout chartRow;

    @NonNull
    public final LinearLayout listsRow;

    @NonNull
    public final LinearLayout statsRow;

    /**
     * These are two separate progress views, this CircularProgressIndicator from
     * R.id.loadingIndicator and the plain ProgressBar below from R.id.progressBar, and both must
     * exist.
     */
    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Both lists are RecyclerViews found by ids equal to their field names; the binding sets no
     * adapter or layout manager on them.
     */
    @NonNull
    public final RecyclerView recentList;

    @NonNull
    public final RecyclerView favoritesList;

    /**
     * SwipeRefreshLayout from R.id.refreshLayout, checked right before the text views.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Each text field from nameText through countText is found by an id of the same name, and the
     * lookups run in the same order as these declarations.
     */
    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView votesText;

    @NonNull
    public final TextView chaptersText;

    @NonNull
    public final TextView pagesText;

    @NonNull
    public final TextView yearText;

    @NonNull
    public final TextView countText;

    /**
     * MaterialToolbar from R.id.toolbar; its lookup follows the last text view and comes before
     * both chart views.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Filled from R.id.readChart, and dropStatsView below comes from R.id.dropChart, the last kept
     * lookup before the required R.id.v_bottom view.
     */
    @NonNull
    public final UserStatsPercentView readStatsView;

    /**
     * This is the last field in the constructor's parameter list and the last kept view in
     * inflate; a new field added after it must be appended in both places to keep the argument
     * order in step.
     */
    @NonNull
    public final UserStatsPercentView dropStatsView;

    /**
     * Takes every view already resolved and assigns it unchanged. No argument is checked for null
     * or for its place in rootLayout's tree, so code that builds a binding by hand must supply
     * matching views itself; inflate passes the arguments in declaration order.
     */
    public ProfileBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull BlurView blurView,
            @NonNull MaterialButton editButton,
            @NonNull LinearLayout buttonRow,
            @NonNull LinearLayout friendsRow,
            @NonNull LinearLayout followersRow,
            @NonNull LinearLayout ratingRow,
            @NonNull LinearLayout readingRow,
            @NonNull MaterialButton followButton,
            @NonNull MaterialButton messageButton,
            @NonNull ShapeableImageView avatarImage,
            @NonNull ImageView badgeImage,
            @NonNull ConstraintLayout headerLayout,
            @NonNull LinearLayout summaryRow,
            @NonNull LinearLayout genresRow,
            @NonNull LinearLayout chartRow,
            @NonNull LinearLayout listsRow,
            @NonNull LinearLayout statsRow,
            @NonNull CircularProgressIndicator loadingIndicator,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recentList,
            @NonNull RecyclerView favoritesList,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextView nameText,
            @NonNull TextView levelText,
            @NonNull TextView statusText,
            @NonNull TextView ratingText,
            @NonNull TextView votesText,
            @NonNull TextView chaptersText,
            @NonNull TextView pagesText,
            @NonNull TextView yearText,
            @NonNull TextView countText,
            @NonNull MaterialToolbar toolbar,
            @NonNull UserStatsPercentView readStatsView,
            @NonNull UserStatsPercentView dropStatsView) {
        // With so many parameters of the same type, pairing each name with its own field here is
        // what keeps, say, ratingText from landing in votesText.
        this.rootLayout = rootLayout;
        this.blurView = blurView;
        this.editButton = editButton;
        this.buttonRow = buttonRow;
        this.friendsRow = friendsRow;
        this.followersRow = followersRow;
        this.ratingRow = ratingRow;
        this.readingRow = readingRow;
        this.followButton = followButton;
        this.messageButton = messageButton;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.headerLayout = headerLayout;
        this.summaryRow = summaryRow;
        this.genresRow = genresRow;
        this.chartRow = chartRow;
        this.listsRow = listsRow;
        this.statsRow = statsRow;
        this.loadingIndicator = loadingIndicator;
        this.progressBar = progressBar;
        this.recentList = recentList;
        this.favoritesList = favoritesList;
        this.refreshLayout = refreshLayout;
        this.nameText = nameText;
        this.levelText = levelText;
        this.statusText = statusText;
        this.ratingText = ratingText;
        this.votesText = votesText;
        this.chaptersText = chaptersText;
        this.pagesText = pagesText;
        this.yearText = yearText;
        this.countText = countText;
        this.toolbar = toolbar;
        this.readStatsView = readStatsView;
        this.dropStatsView = dropStatsView;
    }

    /**
     * This is the only factory that reads the layout. It inflates without attaching, so parent, if
     * given, only lends the root its layout parameters and the caller must attach getRoot itself.
     * It then resolves views through one deeply nested chain of null checks and reaches the
     * constructor only when all of them succeed.
     */
    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // Uses R.layout.activity_profile directly, while the other inflating bindings here pass an
        // NPFog.d value; the result is cast to CoordinatorLayout only at the constructor call.
        View view = layoutInflater.inflate(R.layout.activity_profile, parent, false);
        // viewId always names the lookup in progress: each step sets it before calling
        // findChildViewById, so when a lookup returns null and every enclosing if is skipped, the
        // code after the chain reports exactly that id. For example, if the app bar, blurView and
        // edit_button are found but edit_row is missing, viewId is R.id.edit_row when the throw
        // runs.
        int viewId = R.id.appBarLayout;
        // The app bar is cast to LibAppBarLayout and required, yet no field keeps it; removing it
        // from the layout still makes inflate throw.
        LibAppBarLayout appBarLayout = (LibAppBarLayout) ViewBindings.findChildViewById(view, R.id.appBarLayout);
        if (appBarLayout != null) {
            viewId = R.id.blurView;
            // findChildViewById searches below the root, not the root itself, so none of these ids
            // may sit only on the CoordinatorLayout.
            BlurView blurView = (BlurView) ViewBindings.findChildViewById(view, R.id.blurView);
            if (blurView != null) {
                viewId = R.id.edit_button;
                // The cast to MaterialButton requires the layout element to be that class or a
                // subclass of it.
                MaterialButton editButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.edit_button);
                if (editButton != null) {
                    viewId = R.id.edit_row;
                    // If a found view has another type, the result is a ClassCastException rather
                    // than the NullPointerException below, for example if R.id.edit_row were put
                    // on a FrameLayout.
                    LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.edit_row);
                    if (buttonRow != null) {
                        // This row and the rating and reading rows drop the _item suffix of their
                        // ids in the field names: friends_item, rating_item, reading_item.
                        viewId = R.id.friends_item;
                        LinearLayout friendsRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.friends_item);
                        if (friendsRow != null) {
                            // The followers row carries the drawer header button's id: the profile's
                            // clicks tell this row apart by that number (public_profile.xml).
                            viewId = R.id.headerButton;
                            // A missing row here leaves rating_item and every later id unchecked,
                            // so the error message names only the first absent view even when
                            // several are gone.
                            LinearLayout followersRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.headerButton);
                            if (followersRow != null) {
                                viewId = R.id.rating_item;
                                // R.id.rating_item is a row and is distinct from R.id.ratingText,
                                // which is looked up much later into a TextView.
                                LinearLayout ratingRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rating_item);
                                if (ratingRow != null) {
                                    viewId = R.id.reading_item;
                                    LinearLayout readingRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.reading_item);
                                    if (readingRow != null) {
                                        viewId = R.id.followButton;
                                        // The two buttons come right after the rows; their order
                                        // only decides which missing id is reported first.
                                        MaterialButton followButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.followButton);
                                        if (followButton != null) {
                                            viewId = R.id.messageButton;
                                            MaterialButton messageButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.messageButton);
                                            if (messageButton != null) {
                                                viewId = R.id.avatarCard;
                                                // The avatar card is required but not kept; it is
                                                // checked before R.id.image, yet the image lookup
                                                // still starts from the root, not from inside this
                                                // card.
                                                CardView avatarCard = (CardView) ViewBindings.findChildViewById(view, R.id.avatarCard);
                                                if (avatarCard != null) {
                                                    viewId = R.id.image;
                                                    ShapeableImageView avatarImage =
                                                            (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.image);
                                                    if (avatarImage != null) {
                                                        viewId = R.id.badgeImage;
                                                        // ImageView is a broad cast: any ImageView subclass
                                                        // under R.id.badgeImage also passes.
                                                        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, R.id.badgeImage);
                                                        if (badgeImage != null) {
                                                            viewId = R.id.bookmarkIcon;
                                                            // Required like the card above and also dropped once
                                                            // checked, so code that needs the bookmark icon must
                                                            // look it up again from getRoot.
                                                            ImageView bookmarkIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.bookmarkIcon);
                                                            if (bookmarkIcon != null) {
                                                                viewId = R.id.collapsingLayoutLayout;
                                                                ConstraintLayout headerLayout =
                                                                        (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.collapsingLayoutLayout);
                                                                if (headerLayout != null) {
                                                                    viewId = R.id.contentLayout;
                                                                    // R.id.contentLayout is only checked for presence
                                                                    // here; the local overlayLayout goes no further.
                                                                    LinearLayout overlayLayout =
                                                                            (LinearLayout) ViewBindings.findChildViewById(view, R.id.contentLayout);
                                                                    if (overlayLayout != null) {
                                                                        viewId = R.id.domainRow;
                                                                        // Stored as summaryRow even though the id reads
                                                                        // domainRow.
                                                                        LinearLayout summaryRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.domainRow);
                                                                        if (summaryRow != null) {
                                                                            viewId = R.id.loginLabelLayout;
                                                                            // Another lookup that only checks presence;
                                                                            // loginLayout is not passed to the constructor.
                                                                            LinearLayout loginLayout =
                                                                                    (LinearLayout) ViewBindings.findChildViewById(view, R.id.loginLabelLayout);
                                                                            if (loginLayout != null) {
                                                                                viewId = R.id.genresRow;
                                                                                LinearLayout genresRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.genresRow);
                                                                                if (genresRow != null) {
                                                                                    viewId = R.id.chartRow;
                                                                                    LinearLayout chartRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.chartRow);
                                                                                    if (chartRow != null) {
                                                                                        viewId = R.id.listsRow;
                                                                                        LinearLayout listsRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.listsRow);
                                                                                        if (listsRow != null) {
                                                                                            viewId = R.id.headerLayout;
                                                                                            LinearLayout headerRowLayout =
                                                                                                    (LinearLayout) ViewBindings.findChildViewById(view, R.id.headerLayout);
                                                                                            if (headerRowLayout != null) {
                                                                                                viewId = R.id.statsRow;
                                                                                                // statsRow closes the run of row lookups; after it
                                                                                                // come the scroll view, the progress views, the
                                                                                                // lists and the texts.
                                                                                                LinearLayout statsRow =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.statsRow);
                                                                                                if (statsRow != null) {
                                                                                                    viewId = R.id.scrollView;
                                                                                                    // Each lookup walks from the root, so a view inside
                                                                                                    // this scroll view is found the same way as one
                                                                                                    // outside it, and later steps do not depend on this
                                                                                                    // one.
                                                                                                    NestedScrollView nestedScrollView =
                                                                                                            (NestedScrollView) ViewBindings.findChildViewById(view, R.id.scrollView);
                                                                                                    if (nestedScrollView != null) {
                                                                                                        viewId = R.id.loadingIndicator;
                                                                                                        CircularProgressIndicator loadingIndicator =
                                                                                                                (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.loadingIndicator);
                                                                                                        if (loadingIndicator != null) {
                                                                                                            viewId = R.id.progressBar;
                                                                                                            // Cast to ProgressBar, so any subclass, including a
                                                                                                            // CircularProgressIndicator, is accepted under
                                                                                                            // R.id.progressBar.
                                                                                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                                                                                                            if (progressBar != null) {
                                                                                                                // From R.id.recentList through R.id.toolbar, each id
                                                                                                                // matches its field name.
                                                                                                                viewId = R.id.recentList;
                                                                                                                RecyclerView recentList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recentList);
                                                                                                                if (recentList != null) {
                                                                                                                    viewId = R.id.favoritesList;
                                                                                                                    RecyclerView favoritesList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.favoritesList);
                                                                                                                    if (favoritesList != null) {
                                                                                                                        viewId = R.id.refreshLayout;
                                                                                                                        // Checked after both lists; since all views must
                                                                                                                        // exist anyway, the order only changes which absence
                                                                                                                        // is reported when several are missing.
                                                                                                                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.refreshLayout);
                                                                                                                        if (refreshLayout != null) {
                                                                                                                            viewId = R.id.nameText;
                                                                                                                            TextView nameText = (TextView) ViewBindings.findChildViewById(view, R.id.nameText);
                                                                                                                            if (nameText != null) {
                                                                                                                                viewId = R.id.levelText;
                                                                                                                                TextView levelText = (TextView) ViewBindings.findChildViewById(view, R.id.levelText);
                                                                                                                                if (levelText != null) {
                                                                                                                                    viewId = R.id.statusText;
                                                                                                                                    TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.statusText);
                                                                                                                                    if (statusText != null) {
                                                                                                                                        viewId = R.id.ratingText;
                                                                                                                                        TextView ratingText = (TextView) ViewBindings.findChildViewById(view, R.id.ratingText);
                                                                                                                                        if (ratingText != null) {
                                                                                                                                            viewId = R.id.votesText;
                                                                                                                                            TextView votesText = (TextView) ViewBindings.findChildViewById(view, R.id.votesText);
                                                                                                                                            if (votesText != null) {
                                                                                                                                                viewId = R.id.chaptersText;
                                                                                                                                                // chaptersText, pagesText, yearText and countText
                                                                                                                                                // are plain TextViews; the binding stores them and
                                                                                                                                                // sets no text.
                                                                                                                                                TextView chaptersText = (TextView) ViewBindings.findChildViewById(view, R.id.chaptersText);
                                                                                                                                                if (chaptersText != null) {
                                                                                                                                                    viewId = R.id.pagesText;
                                                                                                                                                    TextView pagesText = (TextView) ViewBindings.findChildViewById(view, R.id.pagesText);
                                                                                                                                                    if (pagesText != null) {
                                                                                                                                                        viewId = R.id.yearText;
                                                                                                                                                        TextView yearText = (TextView) ViewBindings.findChildViewById(view, R.id.yearText);
                                                                                                                                                        if (yearText != null) {
                                                                                                                                                            viewId = R.id.countText;
                                                                                                                                                            TextView countText = (TextView) ViewBindings.findChildViewById(view, R.id.countText);
                                                                                                                                                            if (countText != null) {
                                                                                                                                                                viewId = R.id.toolbar;
                                                                                                                                                                // The binding does not configure the toolbar; it
                                                                                                                                                                // only keeps the reference.
                                                                                                                                                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                                                                                                                                                if (toolbar != null) {
                                                                                                                                                                    viewId = R.id.readChart;
                                                                                                                                                                    UserStatsPercentView readStatsView =
                                                                                                                                                                            (UserStatsPercentView) ViewBindings.findChildViewById(view, R.id.readChart);
                                                                                                                                                                    if (readStatsView != null) {
                                                                                                                                                                        viewId = R.id.dropChart;
                                                                                                                                                                        UserStatsPercentView dropStatsView =
                                                                                                                                                                                (UserStatsPercentView) ViewBindings.findChildViewById(view, R.id.dropChart);
                                                                                                                                                                        if (dropStatsView != null) {
                                                                                                                                                                            viewId = R.id.v_bottom;
                                                                                                                                                                            // This last check uses no cast at all, so a view of
                                                                                                                                                                            // any type with R.id.v_bottom satisfies it; it is
                                                                                                                                                                            // required but not stored.
                                                                                                                                                                            View bottomSpace = ViewBindings.findChildViewById(view, R.id.v_bottom);
                                                                                                                                                                            if (bottomSpace != null) {
                                                                                                                                                                                // Reached only when every lookup succeeded. The root
                                                                                                                                                                                // cast to CoordinatorLayout happens here, last, so a
                                                                                                                                                                                // layout with another root type fails only after all
                                                                                                                                                                                // ids were found. The arguments must follow the
                                                                                                                                                                                // constructor's parameter order, because many
                                                                                                                                                                                // neighbours share a type and a swap would still
                                                                                                                                                                                // compile.
                                                                                                                                                                                return new ProfileBinding(
                                                                                                                                                                                        (CoordinatorLayout) view,
                                                                                                                                                                                        blurView,
                                                                                                                                                                                        editButton,
                                                                                                                                                                                        buttonRow,
                                                                                                                                                                                        friendsRow,
                                                                                                                                                                                        followersRow,
                                                                                                                                                                                        ratingRow,
                                                                                                                                                                                        readingRow,
                                                                                                                                                                                        followButton,
                                                                                                                                                                                        messageButton,
                                                                                                                                                                                        avatarImage,
                                                                                                                                                                                        badgeImage,
                                                                                                                                                                                        headerLayout,
                                                                                                                                                                                        summaryRow,
                                                                                                                                                                                        genresRow,
                                                                                                                                                                                        chartRow,
                                                                                                                                                                                        listsRow,
                                                                                                                                                                                        statsRow,
                                                                                                                                                                                        loadingIndicator,
                                                                                                                                                                                        progressBar,
                                                                                                                                                                                        recentList,
                                                                                                                                                                                        favoritesList,
                                                                                                                                                                                        refreshLayout,
                                                                                                                                                                                        nameText,
                                                                                                                                                                                        levelText,
                                                                                                                                                                                        statusText,
                                                                                                                                                                                        ratingText,
                                                                                                                                                                                        votesText,
                                                                                                                                                                                        chaptersText,
                                                                                                                                                                                        pagesText,
                                                                                                                                                                                        yearText,
                                                                                                                                                                                        countText,
                                                                                                                                                                                        toolbar,
                                                                                                                                                                                        readStatsView,
                                                                                                                                                                                        dropStatsView);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached whenever any lookup returned null, since every success path returns inside the
        // chain. getResourceName gives the full package:type/entry name of viewId, for example
        // ending in edit_row when that row was missing.
        String missingId = view.getResources().getResourceName(viewId);
        // The failure surfaces as a NullPointerException with the resource name appended to a
        // fixed prefix, so a crash shows which layout id is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same CoordinatorLayout that inflate cast and passed in, declared here as a plain
     * View.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
