/*
 * Binds a ConstraintLayout root to three buttons, an icon, a content LinearLayout, a RecyclerView
 * list and a title. inflate builds the layout with attachToRoot false, then looks up the seven
 * children one by one. It returns only when all seven are found; otherwise it throws a
 * NullPointerException whose message carries the resource name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class SettingsScreenBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialButton thirdButton;

  public final ImageView icon;

  public final LinearLayout contentLayout;

  public final RecyclerView list;

  public final TextView title;

  /**
   * Only stores its arguments; it does not check them against each other or against the root's
   * hierarchy.
   */
  public SettingsScreenBinding(ConstraintLayout rootView,
      MaterialButton firstButton, MaterialButton secondButton,
      MaterialButton thirdButton, ImageView icon,
      LinearLayout contentLayout, RecyclerView list, TextView title) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.list = list;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static SettingsScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(NPFog.d(2071641766), parent, false);
    int id;
    // Lookup order matters only for error reporting. The first null breaks out with id set to its
    // ID, so if both icon and list were absent, only icon's ID 2131362337 would be reported.
    missingId: {
      id = 2131361943;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131361943);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131362003;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362003);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362027;
      MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131362027);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131362337;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, 2131362337);
      if (icon == null) {
        break missingId;
      }

      id = 2131362412;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131362412);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362692;
      // If a view with this ID is not a RecyclerView, the cast throws ClassCastException instead
      // of taking the null path.
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, 2131362692);
      if (list == null) {
        break missingId;
      }

      id = 2131362973;
      TextView title = (TextView) ViewBindings.findChildViewById(root, 2131362973);
      if (title == null) {
        break missingId;
      }

      return new SettingsScreenBinding((ConstraintLayout) root, firstButton, secondButton,
          thirdButton, icon, contentLayout, list, title);
    }
    // Reached only by a break, so id is the ID of the child that was missing.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
