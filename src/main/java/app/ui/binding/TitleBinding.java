package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** A row of a title and a subtitle text in a LinearLayout; TitleSubtitleBinder inflates it. */
public final class TitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    public TitleBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
