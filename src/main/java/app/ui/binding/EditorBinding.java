/*
 * Holds a NestedScrollView root, a LibEditText editor and a content LinearLayout, all taken from
 * the constructor's arguments; getRoot returns the scroll view, and the editor and content are
 * reached through their fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.edittext.LibEditText;

import androidx.viewbinding.ViewBinding;

public final class EditorBinding implements ViewBinding {
  public final NestedScrollView rootView;

  public final LinearLayout content;

  public final LibEditText editor;

  public EditorBinding(
      NestedScrollView rootView,
      MaterialButton button1,
      MaterialButton button2,
      MaterialButton button3,
      LibEditText editor,
      LinearLayout tableLayout1,
      LinearLayout tableLayout2,
      LinearLayout tableLayout3
  ) {
    this.rootView = rootView;
    this.editor = editor;
    // content is the tableLayout2 argument, the second of the three layouts passed in.
    this.content = tableLayout2;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
