/*
 * Inflates one layout and keeps typed references to its views: a LinearLayout root, five
 * MaterialButtons, a LibFloatingActionButton and two RecyclerViews. The static inflate method
 * builds the view tree without attaching it to the parent. It then looks up each required child by
 * id in a fixed order and passes them all, with the cast root, to the constructor. The first child
 * that is not found stops the process with a NullPointerException naming that id's resource, and
 * no binding is returned. getRoot hands back the LinearLayout so the caller can place it in a
 * container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import np.NPFog;

import ru.zenvavo.ui.widgets.LibFloatingActionButton;

import androidx.viewbinding.ViewBinding;

/**
 * Every field is final and set once by the constructor, so a binding keeps referring to the same
 * view objects for its whole life and never looks views up again.
 */
public final class ActionPanelBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final MaterialButton thirdButton;
    public final MaterialButton fourthButton;
    public final MaterialButton fifthButton;
    public final LibFloatingActionButton fab;
    public final RecyclerView recyclerView;
    public final RecyclerView secondaryRecyclerView;

    /**
     * Stores the arguments as given, with no null checks of its own; inflate only calls it after
     * every lookup has returned a view.
     */
    public ActionPanelBinding(LinearLayout rootLayout, MaterialButton firstButton, MaterialButton secondButton, MaterialButton thirdButton, MaterialButton fourthButton, MaterialButton fifthButton, LibFloatingActionButton fab, RecyclerView recyclerView, RecyclerView secondaryRecyclerView) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.fab = fab;
        this.recyclerView = recyclerView;
        this.secondaryRecyclerView = secondaryRecyclerView;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * Because attachToRoot is false, parent only supplies the LayoutParams for the new root, and
     * the caller must add getRoot() to a container itself.
     */
    public static ActionPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(NPFog.d(2071641637), parent, false);
        // Each lookup runs only inside the previous one's null check, so the order here decides
        // which id an error reports; if both the first and the third button were absent, only the
        // first button's id would appear in the message.
        MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361950);
        if (firstButton != null) {
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361972);
            if (secondButton != null) {
                MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131362012);
                if (thirdButton != null) {
                    MaterialButton fourthButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131362038);
                    if (fourthButton != null) {
                        MaterialButton fifthButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131362043);
                        if (fifthButton != null) {
                            LibFloatingActionButton fab = (LibFloatingActionButton) ViewBindings.findChildViewById(rootView, 2131362052);
                            if (fab != null) {
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131362692);
                                if (recyclerView != null) {
                                    RecyclerView secondaryRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131362693);
                                    if (secondaryRecyclerView != null) {
                                        // Reached only when all eight children were found; the
                                        // root is not looked up but cast, so a layout whose top
                                        // element is not a LinearLayout fails here with a
                                        // ClassCastException.
                                        return new ActionPanelBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton, fourthButton, fifthButton, fab, recyclerView, secondaryRecyclerView);
                                    }
                                    // Each throw closes the check opened at the same depth, so the
                                    // throws run in reverse lookup order; getResourceName turns
                                    // the numeric id into its resource name for a readable
                                    // message.
                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362693)));
                                }
                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362692)));
                            }
                            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362052)));
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362043)));
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362038)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362012)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131361972)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131361950)));
    }
}
