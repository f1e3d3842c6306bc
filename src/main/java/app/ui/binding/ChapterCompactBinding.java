package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of the compact chapter item; app.reader.ui.ItemBindingFactory looks them up and builds it.
 */
public final class ChapterCompactBinding implements ViewBinding {
  public final LinearLayout root;

  public final MaterialCardView buttonLike;

  public final ConstraintLayout contentLayout;

  public final FrameLayout frameLayoutBack;

  public final ImageView imageLike;

  public final ConstraintLayout layoutBackToPreview;

  public final LinearLayout firstRowLayout;

  public final LinearLayout secondRowLayout;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView textCount;

  /**
   * The views that ChapterContentBinder's compact variant also reads under other names: the back row is the
   * first row, the teams list (and its card) the second, the end text the first text and the last-read text the
   * second, as the full row's ids (ChapterBinding) go (a guess).
   */
  public View cardTeams;

  public LinearLayout teamsContainer;

  public TextView textViewLastChapterRead;

  public View linearLayoutBack;

  public TextView endOfChapterText;

  public ChapterCompactBinding(
      LinearLayout root,
      MaterialCardView buttonLike,
      ConstraintLayout contentLayout,
      FrameLayout frameLayoutBack,
      ImageView imageLike,
      ConstraintLayout layoutBackToPreview,
      LinearLayout firstRowLayout,
      LinearLayout secondRowLayout,
      TextView firstText,
      TextView secondText,
      TextView textCount
  ) {
    this.root = root;
    this.buttonLike = buttonLike;
    this.contentLayout = contentLayout;
    this.frameLayoutBack = frameLayoutBack;
    this.imageLike = imageLike;
    this.layoutBackToPreview = layoutBackToPreview;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.textCount = textCount;
    this.linearLayoutBack = firstRowLayout;
    this.teamsContainer = secondRowLayout;
    this.cardTeams = secondRowLayout;
    this.endOfChapterText = firstText;
    this.textViewLastChapterRead = secondText;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
