package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenvavo.R;

/** The menu sheet (MenuFragment): its content list, which the sheet adds its menu to, and the title row. */
public final class MenuSheetBinding implements ViewBinding {

    public final LinearLayout linearLayout;
    public final LinearLayout layoutHeader;
    public final TextView textTitle;

    public MenuSheetBinding(LinearLayout linearLayout, LinearLayout layoutHeader, TextView textTitle) {
        this.linearLayout = linearLayout;
        this.layoutHeader = layoutHeader;
        this.textTitle = textTitle;
    }

    @Override
    public View getRoot() {
        return this.linearLayout;
    }

    /** Not attached to parent; the first missing view is named in the exception. */
    public static MenuSheetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.menu_sheet, parent, false);
        int id = R.id.layout_header;
        LinearLayout layoutHeader = ViewBindings.findChildViewById(view, id);
        if (layoutHeader != null) {
            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(view, id);
            if (textTitle != null) {
                return new MenuSheetBinding((LinearLayout) view, layoutHeader, textTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
