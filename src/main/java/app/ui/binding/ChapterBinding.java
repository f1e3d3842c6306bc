package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the reader's chapter end row (the end message, its teams, the likes), with the fields
 * that ChapterContentBinder (variant 0) and ReaderMenuLambda.bindVoteState read. No layout is
 * written for it: the row's layout is reached only through NPFog.d.
 */
public final class ChapterBinding implements ViewBinding {
    public final View root;
    public final NestedScrollView scrollView;
    public final View cardTeams;
    public final LinearLayout teamsContainer;
    public final TextView textViewLastChapterRead;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final TextView endOfChapterText;
    public final LinearLayout contentLayout;
    public final TextView textLikes;
    public final ImageView imageLike;

    public ChapterBinding(View root, NestedScrollView scrollView, View cardTeams, LinearLayout teamsContainer,
            TextView textViewLastChapterRead, TextView primaryLabel, TextView secondaryLabel, TextView endOfChapterText,
            LinearLayout contentLayout, TextView textLikes, ImageView imageLike) {
        this.root = root;
        this.scrollView = scrollView;
        this.cardTeams = cardTeams;
        this.teamsContainer = teamsContainer;
        this.textViewLastChapterRead = textViewLastChapterRead;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.endOfChapterText = endOfChapterText;
        this.contentLayout = contentLayout;
        this.textLikes = textLikes;
        this.imageLike = imageLike;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
