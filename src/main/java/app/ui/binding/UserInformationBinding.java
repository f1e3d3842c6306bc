/*
 * Inflates the user information sheet layout and wraps its root and eleven child views in one
 * object. inflate builds the view tree, optionally attaches it, then resolves each child by id
 * through require, which fails at once if the layout lacks one. The constructor just stores what
 * it gets, and getRoot returns the root LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.zenvavo.R;

/**
 * The user information sheet (app.insets.UserInformationSheet): the close button, gender, sign-up
 * date, about text, points, level progress and the user's teams.
 */
public final class UserInformationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final MaterialButton actionButton;
    public final TextView genderView;
    public final TextView createdAtView;
    public final LinearLayout aboutLayout;
    public final TextView aboutView;
    public final TextView pointsView;
    public final TextView pointsLeftView;
    public final TextView rankView;
    public final LinearProgressIndicator levelProgress;
    public final TextView teamsTitle;
    public final GridLayout teamsGrid;

    public UserInformationBinding(LinearLayout rootView, MaterialButton actionButton, TextView genderView,
            TextView createdAtView, LinearLayout aboutLayout, TextView aboutView, TextView pointsView,
            TextView pointsLeftView, TextView rankView, LinearProgressIndicator levelProgress,
            TextView teamsTitle, GridLayout teamsGrid) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.genderView = genderView;
        this.createdAtView = createdAtView;
        this.aboutLayout = aboutLayout;
        this.aboutView = aboutView;
        this.pointsView = pointsView;
        this.pointsLeftView = pointsLeftView;
        this.rankView = rankView;
        this.levelProgress = levelProgress;
        this.teamsTitle = teamsTitle;
        this.teamsGrid = teamsGrid;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static UserInformationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes inflate return the layout's own root rather than
        // the parent, which the LinearLayout cast below depends on; parent is still used to build
        // layout params.
        View root = inflater.inflate(R.layout.user_information_sheet, parent, false);
        // Attaching is done by hand after inflation. With attachToParent true, parent must be
        // non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast assumes the layout's top element is a LinearLayout. Each require call infers
        // its type from the matching constructor parameter, so a view of another type fails with
        // ClassCastException here rather than during lookup.
        return new UserInformationBinding((LinearLayout) root,
                require(root, R.id.actionButton),
                require(root, R.id.genderView),
                require(root, R.id.createdAtView),
                require(root, R.id.aboutLayout),
                require(root, R.id.aboutView),
                require(root, R.id.pointsView),
                require(root, R.id.pointsLeftView),
                require(root, R.id.rankView),
                require(root, R.id.levelProgress),
                require(root, R.id.teamsTitle),
                require(root, R.id.teamsGrid));
    }

    /** The view [id] under [root]; a missing one fails with its resource name. */
    private static <T extends View> T require(View root, int id) {
        // findChildViewById searches the root's children for the id, not the root itself.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The message names the resource, so a layout that drops, for example, teamsGrid fails
            // on the first inflate with that id's name.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
