/*
 * Groups the update screen's thirteen views into final fields so the activity can reach them
 * through one object. The constructor stores each argument as given, with no null check, so a
 * missing view shows up only when its field is used.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.zenvavo.ui.widgets.FormattingView;

/**
 * The update screen's views. There is no inflate method: UpdatingActivity looks the views up and
 * hands them in; getRoot returns the LinearLayout root.
 */
public final class ActivityUpdatingBinding implements ViewBinding {
  public final LinearLayout root;

  public final MaterialButton buttonClose;

  public final MaterialButton buttonInstall;

  public final MaterialButton buttonUpdate;

  public final FormattingView changelogView;

  public final ConstraintLayout layoutHeader;

  public final LinearLayout layoutProgress;

  public final LinearProgressIndicator progressIndicator;

  public final NestedScrollView scrollViewChangelog;

  public final TextView textViewChanges;

  public final TextView textViewProgress;

  public final TextView textViewUpdateType;

  public final TextView textViewVersion;

  /**
   * The arguments come in the same order as the field declarations. Several share a type (four
   * TextViews, three MaterialButtons and two LinearLayouts), so swapping two of the same type
   * still compiles but binds the wrong view.
   */
  public ActivityUpdatingBinding(LinearLayout root, MaterialButton buttonClose,
      MaterialButton buttonInstall, MaterialButton buttonUpdate, FormattingView changelogView,
      ConstraintLayout layoutHeader, LinearLayout layoutProgress,
      LinearProgressIndicator progressIndicator, NestedScrollView scrollViewChangelog,
      TextView textViewChanges, TextView textViewProgress, TextView textViewUpdateType,
      TextView textViewVersion) {
    this.root = root;
    this.buttonClose = buttonClose;
    this.buttonInstall = buttonInstall;
    this.buttonUpdate = buttonUpdate;
    this.changelogView = changelogView;
    this.layoutHeader = layoutHeader;
    this.layoutProgress = layoutProgress;
    this.progressIndicator = progressIndicator;
    this.scrollViewChangelog = scrollViewChangelog;
    this.textViewChanges = textViewChanges;
    this.textViewProgress = textViewProgress;
    this.textViewUpdateType = textViewUpdateType;
    this.textViewVersion = textViewVersion;
  }

  /**
   * This getRoot is declared final and typed as View rather than narrowed, so a caller that needs
   * the LinearLayout itself should read the root field instead.
   */
  @Override
  public final View getRoot() {
    return root;
  }
}
