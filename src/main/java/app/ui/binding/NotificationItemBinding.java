/*
 * Turns the notification_item layout into typed fields: inflate creates the row, looks up its
 * image card, image, three texts and two buttons by id, and passes them to the constructor, whose
 * fields then stay fixed for the row's life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.R;

/**
 * The binding of layout/notification_item.xml, a notification's row in the notifications list:
 * the views that its binder (ItemBindingUpdater) and its row's set-up (BoundLambda kind 21) read.
 */
public final class NotificationItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialCardView imageCard;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView contentText;
    public final TextView dateText;
    public final MaterialButton buttonRead;
    public final MaterialButton buttonDelete;

    /**
     * The constructor only stores its arguments, so it can also be used with views found some
     * other way.
     */
    public NotificationItemBinding(LinearLayout rootView, MaterialCardView imageCard, ImageView imageView,
            TextView titleText, TextView contentText, TextView dateText, MaterialButton buttonRead,
            MaterialButton buttonDelete) {
        this.rootView = rootView;
        this.imageCard = imageCard;
        this.imageView = imageView;
        this.titleText = titleText;
        this.contentText = contentText;
        this.dateText = dateText;
        this.buttonRead = buttonRead;
        this.buttonDelete = buttonDelete;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Not attached to parent. */
    public static NotificationItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToParent false still lets the parent shape the root's layout
        // parameters while leaving the adding to the caller; parent may be null, and then no such
        // parameters are made.
        View view = inflater.inflate(R.layout.notification_item, parent, false);
        // ViewBindings.findChildViewById searches below the root and returns null for an id it
        // cannot find; nothing here checks the result, so a missing view reaches its field as
        // null, and the root cast fails if the layout's top view is not a LinearLayout.
        return new NotificationItemBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.image_card),
                ViewBindings.findChildViewById(view, R.id.image_view),
                ViewBindings.findChildViewById(view, R.id.title_text),
                ViewBindings.findChildViewById(view, R.id.content_text),
                ViewBindings.findChildViewById(view, R.id.date_text),
                ViewBindings.findChildViewById(view, R.id.button_read),
                ViewBindings.findChildViewById(view, R.id.button_delete));
    }
}
