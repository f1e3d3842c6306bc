/*
 * Inflates edit_information, can add it to the parent, and then resolves thirteen child ids into
 * an array that the private constructor unpacks into typed fields. Array position is the contract
 * between the two methods: ids[i] is looked up into views[i], and the constructor casts views[i]
 * to the type of the field it assigns at that index. Adding, removing or reordering a field means
 * changing the ids array and the constructor's indices together.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.R;

/**
 * The profile editor (app.profile.UserProfileFragment, the settings hub's edit_information entry):
 * res/layout/edit_information.xml, with the views the editor reads.
 */
public final class EditInformationBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final MaterialToolbar toolbar;
    public final MaterialButton buttonSave;
    public final MaterialCardView cardBackground;
    public final ImageView imageViewBackground;
    public final MaterialButton buttonDeleteBackground;
    public final MaterialCardView cardAvatar;
    public final ImageView imageViewAvatar;
    public final MaterialButton buttonDeleteAvatar;
    public final TextView textViewUsername;
    public final EditText editTextCity;
    public final MaterialCardView cardGender;
    public final TextView textViewRank;
    public final MaterialCardView cardPassword;

    /**
     * Casts go by position only. If an id at index i named a view of another class, for example a
     * plain TextView at index 9 where editTextCity expects an EditText, construction fails with
     * ClassCastException.
     */
    private EditInformationBinding(CoordinatorLayout rootView, View[] views) {
        this.rootView = rootView;
        this.toolbar = (MaterialToolbar) views[0];
        this.buttonSave = (MaterialButton) views[1];
        this.cardBackground = (MaterialCardView) views[2];
        this.imageViewBackground = (ImageView) views[3];
        this.buttonDeleteBackground = (MaterialButton) views[4];
        this.cardAvatar = (MaterialCardView) views[5];
        this.imageViewAvatar = (ImageView) views[6];
        this.buttonDeleteAvatar = (MaterialButton) views[7];
        this.textViewUsername = (TextView) views[8];
        this.editTextCity = (EditText) views[9];
        this.cardGender = (MaterialCardView) views[10];
        this.textViewRank = (TextView) views[11];
        this.cardPassword = (MaterialCardView) views[12];
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static EditInformationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.edit_information, parent, false);
        // The view is added before the lookups. If a lookup then fails, the view stays in the
        // parent while the exception propagates.
        if (attachToParent) {
            parent.addView(view);
        }
        int[] ids = {R.id.toolbar, R.id.buttonSave, R.id.cardBackground, R.id.imageViewBackground,
                R.id.buttonDeleteBackground, R.id.cardAvatar, R.id.imageViewAvatar, R.id.buttonDeleteAvatar,
                R.id.textViewUsername, R.id.editTextCity, R.id.cardGender, R.id.textViewRank, R.id.cardPassword};
        View[] views = new View[ids.length];
        // The loop stops at the first null and names its id; later ids are not searched. Because
        // of this check, the constructor never receives a null entry.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + view.getResources().getResourceName(ids[i]));
            }
        }
        return new EditInformationBinding((CoordinatorLayout) view, views);
    }
}
