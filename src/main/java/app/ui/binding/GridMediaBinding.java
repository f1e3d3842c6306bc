/*
 * Gives typed access to fourteen views in a LinearLayout root: four FrameLayouts, three
 * RoundedImageViews, three LinearLayout rows and four TextViews. inflate builds the layout and
 * looks up each child in declaration order. It returns a fully populated binding, or throws a
 * NullPointerException naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import ru.zenvavo.ui.widgets.RoundedImageView;

import androidx.viewbinding.ViewBinding;

public final class GridMediaBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FrameLayout frameOne;

  public final FrameLayout frameTwo;

  public final FrameLayout frameThree;

  public final FrameLayout frameFour;

  public final RoundedImageView imageOne;

  public final RoundedImageView imageTwo;

  public final RoundedImageView imageThree;

  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  public final TextView labelFour;

  /**
   * No argument is checked, so a binding built here directly carries whatever views, nulls
   * included, the caller supplies.
   */
  public GridMediaBinding(LinearLayout rootView, FrameLayout frameOne,
      FrameLayout frameTwo, FrameLayout frameThree,
      FrameLayout frameFour, RoundedImageView imageOne,
      RoundedImageView imageTwo, RoundedImageView imageThree,
      LinearLayout rowOne, LinearLayout rowTwo, LinearLayout rowThree,
      TextView labelOne, TextView labelTwo, TextView labelThree,
      TextView labelFour) {
    this.rootView = rootView;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so the root takes parent's layout parameters but is not
   * added to it; the caller must attach it.
   */
  public static GridMediaBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(2131558545, parent, false);
    int id;
    // A null lookup breaks past the return to the error path, with id holding that lookup's ID.
    // For example, if imageTwo is missing, the four frames and imageOne are found, id is
    // 2131362323, and the rows and labels are never searched.
    missingId: {
      id = 2131362255;
      FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(root, 2131362255);
      if (frameOne == null) {
        break missingId;
      }

      id = 2131362258;
      FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(root, 2131362258);
      if (frameTwo == null) {
        break missingId;
      }

      id = 2131362259;
      FrameLayout frameThree = (FrameLayout) ViewBindings.findChildViewById(root, 2131362259);
      if (frameThree == null) {
        break missingId;
      }

      id = 2131362260;
      FrameLayout frameFour = (FrameLayout) ViewBindings.findChildViewById(root, 2131362260);
      if (frameFour == null) {
        break missingId;
      }

      id = 2131362322;
      RoundedImageView imageOne = (RoundedImageView) ViewBindings.findChildViewById(root, 2131362322);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131362323;
      RoundedImageView imageTwo = (RoundedImageView) ViewBindings.findChildViewById(root, 2131362323);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131362324;
      RoundedImageView imageThree = (RoundedImageView) ViewBindings.findChildViewById(root, 2131362324);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131362494;
      LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(root, 2131362494);
      if (rowOne == null) {
        break missingId;
      }

      id = 2131362509;
      LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(root, 2131362509);
      if (rowTwo == null) {
        break missingId;
      }

      id = 2131362520;
      LinearLayout rowThree = (LinearLayout) ViewBindings.findChildViewById(root, 2131362520);
      if (rowThree == null) {
        break missingId;
      }

      // labelOne uses the same ID as the label in the button-label and card layouts. This does not
      // clash, because the search is confined to this root's hierarchy.
      id = 2131362848;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(root, 2131362848);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362912;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(root, 2131362912);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362987;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(root, 2131362987);
      if (labelThree == null) {
        break missingId;
      }

      // labelFour shares its ID with the votes text in the detail panel layout. Here too the
      // search stays within this root.
      id = 2131362989;
      TextView labelFour = (TextView) ViewBindings.findChildViewById(root, 2131362989);
      if (labelFour == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other type throws
      // ClassCastException here.
      return new GridMediaBinding((LinearLayout) root, frameOne, frameTwo, frameThree, frameFour,
          imageOne, imageTwo, imageThree, rowOne, rowTwo, rowThree, labelOne, labelTwo, labelThree,
          labelFour);
    }
    // Every path to this line passes through a break that follows an assignment, so id always
    // names the child that was missing.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
