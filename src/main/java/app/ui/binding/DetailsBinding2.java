package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * A ban row of the ban history: its status chip, end date, moderator and site lines, and the
 * comment that the details button shows or hides. D9.BindingInflaters builds it from its layout,
 * which is reached only through NPFog.d.
 */
public final class DetailsBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton detailsButton;

    @NonNull
    public final TextView ownerText;

    @NonNull
    public final TextView sourceText;

    @NonNull
    public final TextView detailsText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView titleText;

    public DetailsBinding2(@NonNull ConstraintLayout rootView, @NonNull MaterialButton detailsButton,
                           @NonNull TextView ownerText, @NonNull TextView sourceText,
                           @NonNull TextView detailsText, @NonNull TextView statusText,
                           @NonNull TextView titleText) {
        this.rootView = rootView;
        this.detailsButton = detailsButton;
        this.ownerText = ownerText;
        this.sourceText = sourceText;
        this.detailsText = detailsText;
        this.statusText = statusText;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
