/*
 * Holds the review editor's views as final fields. Nothing is looked up or checked here, so each
 * field is whatever the caller passed, null included. The screen reads the fields after building
 * it, and getRoot hands back the coordinator root.
 */
package app.ui.binding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.ui.widgets.LibAppBarLayout;
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView;
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView;

/**
 * The review editor's views (app.review.ui.ReviewEditorFragment, layout fragment_review_editor):
 * the screen looks them up by number and hands them in.
 */
public final class AppBarBindingC implements ViewBinding {
    public final CoordinatorLayout root;
    public final LibAppBarLayout appBar;
    public final MaterialButton buttonCreate;
    public final MaterialButton buttonDelete;
    public final MaterialButton buttonSettings;
    public final AppCompatCheckBox cbDraft;
    public final EditText etView;
    /**
     * fieldFormat and fieldInit are the app's own editor widgets, passed in like the rest; this
     * class calls nothing on them.
     */
    public final EditTextFormattingView fieldFormat;
    public final EditorToolbarView fieldInit;
    public final FrameLayout frameEditorToolbar;
    public final GridLayout gridLayout;
    public final ConstraintLayout layoutBottom;
    public final LinearLayout layoutSaving;
    public final NestedScrollView nestedScrollView;
    public final CircularProgressIndicator progressBar;
    public final TextView txtFormat;
    public final MaterialToolbar grToolbar;

    /**
     * The seventeen arguments map to the fields by position only. The three MaterialButtons
     * (create, delete, settings) share one type, so swapping two of them still compiles and binds
     * the wrong button; the caller's argument order is the only guard.
     */
    public AppBarBindingC(CoordinatorLayout root, LibAppBarLayout appBar, MaterialButton buttonCreate, MaterialButton buttonDelete, MaterialButton buttonSettings, AppCompatCheckBox cbDraft, EditText etView, EditTextFormattingView fieldFormat, EditorToolbarView fieldInit, FrameLayout frameEditorToolbar, GridLayout gridLayout, ConstraintLayout layoutBottom, LinearLayout layoutSaving, NestedScrollView nestedScrollView, CircularProgressIndicator progressBar, TextView txtFormat, MaterialToolbar grToolbar) {
        this.root = root;
        this.appBar = appBar;
        this.buttonCreate = buttonCreate;
        this.buttonDelete = buttonDelete;
        this.buttonSettings = buttonSettings;
        this.cbDraft = cbDraft;
        this.etView = etView;
        this.fieldFormat = fieldFormat;
        this.fieldInit = fieldInit;
        this.frameEditorToolbar = frameEditorToolbar;
        this.gridLayout = gridLayout;
        this.layoutBottom = layoutBottom;
        this.layoutSaving = layoutSaving;
        this.nestedScrollView = nestedScrollView;
        this.progressBar = progressBar;
        this.txtFormat = txtFormat;
        this.grToolbar = grToolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
