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

/**
 * Binding with sixteen required views under a FrameLayout root. inflate throws rather than return
 * a partial binding.
 */
public final class DetailPanelBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialButton thirdButton;

  public final MaterialButton fourthButton;

  public final MaterialButton fifthButton;

  public final MaterialButton sixthButton;

  public final ConstraintLayout contentLayout;

  public final FrameLayout frame;

  public final ShapeableImageView avatar;

  public final ImageView badge;

  public final FrameLayout mediaContainer;

  public final LinearLayout footer;

  public final NonScrollingTextView description;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView captionText;

  public DetailPanelBinding(FrameLayout rootView, MaterialButton firstButton,
      MaterialButton secondButton, MaterialButton thirdButton,
      MaterialButton fourthButton, MaterialButton fifthButton,
      MaterialButton sixthButton, ConstraintLayout contentLayout,
      FrameLayout frame, ShapeableImageView avatar, ImageView badge,
      FrameLayout mediaContainer, LinearLayout footer,
      NonScrollingTextView description, TextView titleText,
      TextView subtitleText, TextView captionText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.contentLayout = contentLayout;
    this.frame = frame;
    this.avatar = avatar;
    this.badge = badge;
    this.mediaContainer = mediaContainer;
    this.footer = footer;
    this.description = description;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DetailPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The layout id is used directly, with no NPFog.d step.
    View root = inflater.inflate(2131558550, parent, false);
    int id;
    // Sixteen lookups run in fixed order, and id always holds the one being tried. A null result
    // breaks with that id. A non-null view of the wrong type throws ClassCastException at its cast
    // instead.
    missingId: {
      id = 2131361986;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131361986);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131361989;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131361989);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362022;
      MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362022);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131362023;
      MaterialButton fourthButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362023);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131362060;
      MaterialButton fifthButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362060);
      if (fifthButton == null) {
        break missingId;
      }

      id = 2131362061;
      MaterialButton sixthButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362061);
      if (sixthButton == null) {
        break missingId;
      }

      id = 2131362127;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131362127);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362269;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(root, 2131362269);
      if (frame == null) {
        break missingId;
      }

      id = 2131362315;
      // The same id as MaterialCardBinding.image, looked up here from this panel's root.
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(root, 2131362315);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362342;
      ImageView badge = (ImageView) ViewBindings.findChildViewById(root, 2131362342);
      if (badge == null) {
        break missingId;
      }

      id = 2131362419;
      FrameLayout mediaContainer = (FrameLayout) ViewBindings.findChildViewById(root, 2131362419);
      if (mediaContainer == null) {
        break missingId;
      }

      id = 2131362519;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(root, 2131362519);
      if (footer == null) {
        break missingId;
      }

      id = 2131362886;
      // The view must be a NonScrollingTextView; a plain TextView under this id fails the cast.
      NonScrollingTextView description = (NonScrollingTextView) ViewBindings.findChildViewById(root, 2131362886);
      if (description == null) {
        break missingId;
      }

      id = 2131362895;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131362895);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362984;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, 2131362984);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362989;
      // The same id as GridMediaBinding.labelFour.
      TextView captionText = (TextView) ViewBindings.findChildViewById(root, 2131362989);
      if (captionText == null) {
        break missingId;
      }

      // The cast requires a FrameLayout as the layout's top element.
      return new DetailPanelBinding((FrameLayout) root, firstButton, secondButton, thirdButton,
          fourthButton, fifthButton, sixthButton, contentLayout, frame, avatar, badge, mediaContainer,
          footer, description, titleText, subtitleText, captionText);
    }
    // A missing view surfaces as NullPointerException with the resource entry name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
