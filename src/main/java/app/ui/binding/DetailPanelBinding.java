/*
 * Gives typed access to sixteen views inside a FrameLayout root: six buttons, a ConstraintLayout,
 * two FrameLayouts, two image views, a LinearLayout, a NonScrollingTextView and three text views.
 * inflate builds the layout and fetches each child in a fixed order. It either returns a binding
 * whose fields are all non-null or throws a NullPointerException naming the first child it could
 * not find. All fields are final, so a binding keeps the same view objects for its whole lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.ui.widgets.NonScrollingTextView;

import androidx.viewbinding.ViewBinding;

public final class DetailPanelBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton buttonDropdown;

  public final MaterialButton buttonExpand;

  public final MaterialButton buttonReply;

  public final MaterialButton buttonReport;

  public final MaterialButton buttonVoteDown;

  public final MaterialButton buttonVoteUp;

  public final ConstraintLayout constraintLayout;

  public final FrameLayout frameGradient;

  public final ShapeableImageView imageView;

  public final ImageView imageViewSticky;

  public final FrameLayout mediaContainer;

  public final LinearLayout layoutLevel;

  public final NonScrollingTextView description;

  public final TextView textViewDate;

  public final TextView textViewName;

  public final TextView textViewVotes;

  /**
   * Public so that a caller that already holds the views can build a binding without inflate. No
   * argument is checked, so a null passed here stays null in its field.
   */
  public DetailPanelBinding(FrameLayout rootView, MaterialButton buttonDropdown,
      MaterialButton buttonExpand, MaterialButton buttonReply,
      MaterialButton buttonReport, MaterialButton buttonVoteDown,
      MaterialButton buttonVoteUp, ConstraintLayout constraintLayout,
      FrameLayout frameGradient, ShapeableImageView imageView, ImageView imageViewSticky,
      FrameLayout mediaContainer, LinearLayout layoutLevel,
      NonScrollingTextView description, TextView textViewDate,
      TextView textViewName, TextView textViewVotes) {
    this.rootView = rootView;
    this.buttonDropdown = buttonDropdown;
    this.buttonExpand = buttonExpand;
    this.buttonReply = buttonReply;
    this.buttonReport = buttonReport;
    this.buttonVoteDown = buttonVoteDown;
    this.buttonVoteUp = buttonVoteUp;
    this.constraintLayout = constraintLayout;
    this.frameGradient = frameGradient;
    this.imageView = imageView;
    this.imageViewSticky = imageViewSticky;
    this.mediaContainer = mediaContainer;
    this.layoutLevel = layoutLevel;
    this.description = description;
    this.textViewDate = textViewDate;
    this.textViewName = textViewName;
    this.textViewVotes = textViewVotes;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent is passed with attachToRoot false. It supplies layout parameters, but the returned root
   * is not added to it, so the caller must attach getRoot() itself.
   */
  public static DetailPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(2131558550, parent, false);
    int id;
    // Each lookup stores its ID in id, then breaks out of this labeled block on null, so after the
    // block id names the missing view and no later lookup runs. For example, if buttonReply is
    // absent, the dropdown and expand buttons are found and id is 2131362022 at the break.
    missingId: {
      id = 2131361986;
      // findChildViewById returns null when no view carries the ID. If a view with this ID has
      // another type, the cast throws ClassCastException instead of taking the null path.
      MaterialButton buttonDropdown = (MaterialButton) ViewBindings.findChildViewById(root, 2131361986);
      if (buttonDropdown == null) {
        break missingId;
      }

      id = 2131361989;
      MaterialButton buttonExpand = (MaterialButton) ViewBindings.findChildViewById(root, 2131361989);
      if (buttonExpand == null) {
        break missingId;
      }

      id = 2131362022;
      MaterialButton buttonReply = (MaterialButton) ViewBindings.findChildViewById(root, 2131362022);
      if (buttonReply == null) {
        break missingId;
      }

      id = 2131362023;
      MaterialButton buttonReport = (MaterialButton) ViewBindings.findChildViewById(root, 2131362023);
      if (buttonReport == null) {
        break missingId;
      }

      id = 2131362060;
      MaterialButton buttonVoteDown = (MaterialButton) ViewBindings.findChildViewById(root, 2131362060);
      if (buttonVoteDown == null) {
        break missingId;
      }

      id = 2131362061;
      MaterialButton buttonVoteUp = (MaterialButton) ViewBindings.findChildViewById(root, 2131362061);
      if (buttonVoteUp == null) {
        break missingId;
      }

      id = 2131362127;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131362127);
      if (constraintLayout == null) {
        break missingId;
      }

      id = 2131362269;
      FrameLayout frameGradient = (FrameLayout) ViewBindings.findChildViewById(root, 2131362269);
      if (frameGradient == null) {
        break missingId;
      }

      id = 2131362315;
      ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(root, 2131362315);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362342;
      ImageView imageViewSticky = (ImageView) ViewBindings.findChildViewById(root, 2131362342);
      if (imageViewSticky == null) {
        break missingId;
      }

      id = 2131362419;
      FrameLayout mediaContainer = (FrameLayout) ViewBindings.findChildViewById(root, 2131362419);
      if (mediaContainer == null) {
        break missingId;
      }

      id = 2131362519;
      LinearLayout layoutLevel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362519);
      if (layoutLevel == null) {
        break missingId;
      }

      id = 2131362886;
      // The layout must declare this view as NonScrollingTextView, or the cast fails.
      NonScrollingTextView description = (NonScrollingTextView) ViewBindings.findChildViewById(root, 2131362886);
      if (description == null) {
        break missingId;
      }

      id = 2131362895;
      TextView textViewDate = (TextView) ViewBindings.findChildViewById(root, 2131362895);
      if (textViewDate == null) {
        break missingId;
      }

      id = 2131362984;
      TextView textViewName = (TextView) ViewBindings.findChildViewById(root, 2131362984);
      if (textViewName == null) {
        break missingId;
      }

      id = 2131362989;
      TextView textViewVotes = (TextView) ViewBindings.findChildViewById(root, 2131362989);
      if (textViewVotes == null) {
        break missingId;
      }

      // Reaching this line means all sixteen lookups succeeded. The root cast assumes the layout's
      // top element is a FrameLayout.
      return new DetailPanelBinding((FrameLayout) root, buttonDropdown, buttonExpand, buttonReply,
          buttonReport, buttonVoteDown, buttonVoteUp, constraintLayout, frameGradient, imageView, imageViewSticky, mediaContainer,
          layoutLevel, description, textViewDate, textViewName, textViewVotes);
    }
    // Only reached through a break, so id is always one of the IDs assigned above.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
