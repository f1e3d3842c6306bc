package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * A friends list row (O9.FriendsItemInflaters looks its views up): the avatar, the name, the date
 * the friendship or request began, and the accept and delete buttons.
 */
public final class DateCardBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final MaterialButton buttonAccept;

  public final MaterialButton buttonDelete;

  public final ImageView imageView;

  public final TextView dateText;

  public final TextView title;

  public DateCardBinding(FrameLayout rootView, MaterialButton buttonAccept, MaterialButton buttonDelete,
      ImageView imageView, TextView dateText, TextView title) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonDelete = buttonDelete;
    this.imageView = imageView;
    this.dateText = dateText;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
