package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.ui.widgets.CoverImageView;

/**
 * The collection editor's card row: a title's or person's cover, its texts and its delete and drag
 * buttons (ViewBindingInflater 2 looks them up in this order; the first commit also names it
 * CoverItemBinding and DetailBinding there and in the card's bind).
 */
public final class ItemEditableBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final MaterialButton buttonDelete;
    public final MaterialButton buttonDrag;
    public final CoverImageView imageView;
    public final LinearLayout container;
    public final TextView textViewRating;
    public final TextView titleText;

    public ItemEditableBinding(ConstraintLayout rootView, MaterialButton buttonDelete, MaterialButton buttonDrag,
            CoverImageView imageView, LinearLayout container, TextView textViewRating, TextView titleText) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.buttonDrag = buttonDrag;
        this.imageView = imageView;
        this.container = container;
        this.textViewRating = textViewRating;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
