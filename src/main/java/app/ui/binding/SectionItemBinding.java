/*
 * Holds a section row's LinearLayout root, its FormattingView, a GridLayout and a TextView as
 * final fields, set only by the constructor from views found elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.zenvavo.ui.widgets.FormattingView;

/** Binding of a reviews-list section row; built by reviews.adapter.ViewBindingFactory, which looks the views up. */
public final class SectionItemBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FormattingView matchedAppearance;

  public final GridLayout tvStatus;

  public final TextView tvStatuses;

  /**
   * No null or type checks happen here; if the caller passes null, the matching field is null.
   */
  public SectionItemBinding(LinearLayout rootView, FormattingView matchedAppearance, GridLayout tvStatus, TextView tvStatuses) {
    this.rootView = rootView;
    this.matchedAppearance = matchedAppearance;
    this.tvStatus = tvStatus;
    this.tvStatuses = tvStatuses;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
