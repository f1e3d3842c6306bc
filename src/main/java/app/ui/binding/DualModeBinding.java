/*
 * Wraps one of two view sets behind the same six fields. mode records which constructor ran, and
 * getRoot uses it to choose the root view.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class DualModeBinding implements ViewBinding {
  // 0: root is the linear container, 1: root is the toolbar
  public final int mode;

  /**
   * Sets mode 1 and puts a MaterialToolbar into toolbar, which is what makes getRoot's cast in its
   * default branch succeed for bindings built here.
   */
  public DualModeBinding(MaterialToolbar toolbar, MaterialButton btnSearch, MaterialButton btnSelect, LinearLayout tagChips, TextView tvHint, TextView tvHistoryActions) {
    this.mode = 1;
    this.toolbar = toolbar;
    this.primaryButton = btnSearch;
    this.secondaryButton = btnSelect;
    this.container = tagChips;
    this.titleText = tvHint;
    this.subtitleText = tvHistoryActions;
  }

  /**
   * Sets mode 0 and stores rootView in container, which getRoot returns. The other views fill the
   * shared fields by position, so actionRow lands in toolbar and tabs lands in primaryButton.
   */
  public DualModeBinding(LinearLayout rootView, LinearLayout actionRow, RadioGroup tabs, TextView tabOne, View tabTwo, View tabThree) {
    this.mode = 0;
    this.container = rootView;
    this.toolbar = actionRow;
    this.primaryButton = tabs;
    this.titleText = tabOne;
    this.secondaryButton = tabTwo;
    this.subtitleText = tabThree;
  }

  public final LinearLayout container;
  public final ViewGroup toolbar;
  public final View primaryButton;
  public final TextView titleText;
  public final View secondaryButton;
  public final View subtitleText;

  @Override
  public final View getRoot() {
    // Any mode other than 0 takes the toolbar branch. Only the constructors set mode, so that
    // branch only sees bindings built by the toolbar constructor.
    switch (mode) {
      case 0 -> {
        return container;
      }
      default -> {
        return (MaterialToolbar) toolbar;
      }
    }
  }
}
