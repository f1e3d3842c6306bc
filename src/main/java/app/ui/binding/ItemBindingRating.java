/*
 * Keeps references to the rating item's views, found by the caller and passed to the constructor;
 * getRoot returns rootLayout. Besides the three texts and the user vote row, it holds five column
 * containers: bars, counts, percents, icons, and one named only container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of the rating item: the rating, vote count and user vote texts and the index-aligned poll columns. */
public final class ItemBindingRating implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout barContainer;

    @NonNull
    public final LinearLayout countContainer;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout percentContainer;

    @NonNull
    public final LinearLayout iconsContainer;

    @NonNull
    public final LinearLayout layoutUserVote;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView userVoteText;

    @NonNull
    public final TextView votesText;

    /**
     * Stores the ten views in parameter order, with no null checks. Seven parameters share the
     * LinearLayout type and three the TextView type, so swapping two of them compiles and silently
     * binds the wrong column or text.
     */
    public ItemBindingRating(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout barContainer,
            @NonNull LinearLayout countContainer,
            @NonNull LinearLayout container,
            @NonNull LinearLayout percentContainer,
            @NonNull LinearLayout iconsContainer,
            @NonNull LinearLayout layoutUserVote,
            @NonNull TextView ratingText,
            @NonNull TextView userVoteText,
            @NonNull TextView votesText) {
        this.rootLayout = rootLayout;
        this.barContainer = barContainer;
        this.countContainer = countContainer;
        this.container = container;
        this.percentContainer = percentContainer;
        this.iconsContainer = iconsContainer;
        this.layoutUserVote = layoutUserVote;
        this.ratingText = ratingText;
        this.userVoteText = userVoteText;
        this.votesText = votesText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
