/*
 * Binds a toolbar screen's root, progress indicator, title and toolbar, plus ten settings views
 * that only the notification layout carries. The public constructor is for screens that find their
 * own four views: it passes an empty ten-slot array, so every settings field ends up null. inflate
 * instead finds thirteen views in one loop and fails on the first one missing. It then copies the
 * last ten into a settings array for the private constructor, which casts each slot into its
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenvavo.R;

/**
 * A screen under a toolbar with a title and a loading indicator; the root is a CoordinatorLayout.
 * The notification settings screen (res/layout/toolbar.xml, {@link #inflate}) also has its
 * switches and buttons, which are null in the other screens' bindings.
 */
public final class ToolbarBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final CircularProgressIndicator progressBar;

    public final TextView titleText;

    public final MaterialToolbar toolbar;

    public final SwitchCompat switchPush;

    public final ProgressBar progressBarPush;

    public final SwitchCompat switchAll;

    public final SwitchCompat switchFriends;

    public final SwitchCompat switchMessages;

    public final SwitchCompat switchComments;

    public final SwitchCompat switchChapters;

    public final MaterialButton buttonPeriod;

    public final MaterialButton buttonSave;

    public final MaterialButton buttonSystemSettings;

    public ToolbarBinding(CoordinatorLayout rootView, CircularProgressIndicator progressBar,
                          TextView titleText, MaterialToolbar toolbar) {
        // new View[10] holds only nulls, and casting null to any reference type succeeds, so every
        // settings field is null without a ClassCastException.
        this(rootView, progressBar, titleText, toolbar, new View[10]);
    }

    private ToolbarBinding(CoordinatorLayout rootView, CircularProgressIndicator progressBar,
                           TextView titleText, MaterialToolbar toolbar, View[] settings) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.toolbar = toolbar;
        // The slot indices are fixed: settings[0] is the push switch, and so on through
        // settings[9], the system settings button. inflate must fill them in that order. An array
        // shorter than ten throws ArrayIndexOutOfBoundsException here.
        this.switchPush = (SwitchCompat) settings[0];
        this.progressBarPush = (ProgressBar) settings[1];
        this.switchAll = (SwitchCompat) settings[2];
        this.switchFriends = (SwitchCompat) settings[3];
        this.switchMessages = (SwitchCompat) settings[4];
        this.switchComments = (SwitchCompat) settings[5];
        this.switchChapters = (SwitchCompat) settings[6];
        this.buttonPeriod = (MaterialButton) settings[7];
        this.buttonSave = (MaterialButton) settings[8];
        this.buttonSystemSettings = (MaterialButton) settings[9];
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.toolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The first three ids feed the always-present fields, and the rest, from index 3 on,
        // become the settings array. Keep this order in step with the slot indices in the private
        // constructor.
        int[] ids = {R.id.progressBar, R.id.titleText, R.id.toolbar, R.id.switchPush, R.id.progressBarPush,
                R.id.switchAll, R.id.switchFriends, R.id.switchMessages, R.id.switchComments,
                R.id.switchChapters, R.id.buttonPeriod, R.id.buttonSave, R.id.buttonSystemSettings};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + view.getResources().getResourceName(ids[i]));
            }
        }
        View[] settings = new View[10];
        // Copies views[3..12] into settings[0..9]. For example, views[3], the push switch, lands
        // in settings[0], and views[12], the system settings button, lands in settings[9]. ids has
        // 13 entries, so 3 + 10 reaches exactly the end.
        System.arraycopy(views, 3, settings, 0, settings.length);
        return new ToolbarBinding((CoordinatorLayout) view, (CircularProgressIndicator) views[0],
                (TextView) views[1], (MaterialToolbar) views[2], settings);
    }
}
