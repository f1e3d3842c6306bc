/*
 * Inflates fragment_title without attaching it and passes the root plus eight children, found by
 * id, straight into the constructor. Every view field is public except the root, which is reached
 * only through getRoot. No lookup is checked, so a missing id leaves a null in a field marked
 * @NonNull.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import ru.zenvavo.R;

/**
 * Binding of the title page (fragment_title): its header (back, the title's names, rate, folder or
 * storage, options) over its tab row and the pager of its tabs.
 */
public final class DetailsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonBack;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textSubtitle;

    @NonNull
    public final MaterialButton buttonRate;

    @NonNull
    public final MaterialButton buttonFolder;

    @NonNull
    public final MaterialButton buttonOptions;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public DetailsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonBack, @NonNull TextView textTitle,
                          @NonNull TextView textSubtitle, @NonNull MaterialButton buttonRate, @NonNull MaterialButton buttonFolder,
                          @NonNull MaterialButton buttonOptions, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.buttonRate = buttonRate;
        this.buttonFolder = buttonFolder;
        this.buttonOptions = buttonOptions;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // parent may be null. When it is given, it only supplies layout params, because attach is
        // false.
        View view = inflater.inflate(R.layout.fragment_title, parent, false);
        // The arguments must follow the constructor's parameter order. For example, title_name
        // becomes textTitle, title_folder becomes buttonFolder and title_pager becomes viewPager.
        // Swapping two ids of the same view type would bind the wrong views silently.
        return new DetailsBinding((LinearLayout) view, view.findViewById(R.id.title_back), view.findViewById(R.id.title_name),
                view.findViewById(R.id.title_subtitle), view.findViewById(R.id.title_rate), view.findViewById(R.id.title_folder),
                view.findViewById(R.id.title_options), view.findViewById(R.id.title_tabs), view.findViewById(R.id.title_pager));
    }
}
