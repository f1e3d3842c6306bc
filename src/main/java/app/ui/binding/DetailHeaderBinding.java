/*
 * Inflates a detail header with two buttons, an icon, an info LinearLayout, a RecyclerView list
 * and a caption under a ConstraintLayout root. inflate checks the six children in a set order and
 * stops at the first absent one with a NullPointerException carrying its resource name. Only when
 * all six are present does it cast the root and build the binding; getRoot returns that root.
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

import com.google.android.material.button.MaterialButton;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class DetailHeaderBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView caption;

  public final ImageView icon;

  public final LinearLayout infoLayout;

  public final RecyclerView list;

  public final MaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  /**
   * Buttons come first, then icon, info layout, list and caption; this is not the field order, so
   * direct callers must follow it.
   */
  public DetailHeaderBinding(
      ConstraintLayout rootView,
      MaterialButton primaryButton,
      MaterialButton secondaryButton,
      ImageView icon,
      LinearLayout infoLayout,
      RecyclerView list,
      TextView caption
  ) {
    this.rootView = rootView;
    this.caption = caption;
    this.icon = icon;
    this.infoLayout = infoLayout;
    this.list = list;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View rootView = inflater.inflate(NPFog.d(2071641795), viewGroup, false);
    // Each id is stored before its lookup so that a failure reports it; with the list missing, the
    // message names 2131362692.
    int id = 2131362003;
    MaterialButton primaryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (primaryButton != null) {
      id = 2131362027;
      MaterialButton secondaryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton != null) {
        id = 2131362337;
        ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
          id = 2131362412;
          LinearLayout infoLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (infoLayout != null) {
            id = 2131362692;
            RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (list != null) {
              id = 2131362973;
              TextView caption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (caption != null) {
                // The root cast comes last, so a root that is not a ConstraintLayout surfaces as
                // ClassCastException only after all six children were found.
                return new DetailHeaderBinding((ConstraintLayout) rootView, primaryButton, secondaryButton, icon, infoLayout, list, caption);
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
