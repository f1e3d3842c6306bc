package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import ru.zenvavo.ui.reader.viewer.pager.PagerScrollView;

/**
 * Views of the reader's chapter end row (the end message, its teams, the likes), with the fields
 * that ChapterContentBinder (variant 0), ReaderMenuLambda.bindVoteState and the row's set-up
 * (ReaderChapterDelegates2, ReaderMenuLambda.kt) read. No layout is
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

    /** The row's like button, back and forward buttons and gesture area, which its set-up sets up. */
    public MaterialCardView buttonLike;
    public View linearLayoutBack;
    public FrameLayout frameLayoutBack;
    public ConstraintLayout layoutBackToPreview;
    public PagerScrollView readerGestureLayout;
    public View rootLayout;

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

    /**
     * The row as app.chapter.ui.BindingInflater's kind 6 builds it, its views in that lookup order: which view is
     * which field is read from their types and that order (the ids go alphabetically, as the compact row's do; the
     * end and last-read texts have the compact row's ids, the labels' order is a guess); the gesture area is the
     * scroll view, the root the row's root layout.
     */
    public ChapterBinding(FrameLayout root, MaterialCardView buttonLike, ConstraintLayout cardTeams, FrameLayout frameLayoutBack,
            ImageView imageLike, ConstraintLayout layoutBackToPreview, LinearLayout linearLayoutBack, LinearLayout contentLayout,
            LinearLayout teamsContainer, PagerScrollView readerGestureLayout, TextView endOfChapterText, TextView primaryLabel,
            TextView textViewLastChapterRead, TextView secondaryLabel, TextView textLikes) {
        this(root, readerGestureLayout, cardTeams, teamsContainer, textViewLastChapterRead, primaryLabel, secondaryLabel,
                endOfChapterText, contentLayout, textLikes, imageLike);
        this.buttonLike = buttonLike;
        this.linearLayoutBack = linearLayoutBack;
        this.frameLayoutBack = frameLayoutBack;
        this.layoutBackToPreview = layoutBackToPreview;
        this.readerGestureLayout = readerGestureLayout;
        this.rootLayout = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
