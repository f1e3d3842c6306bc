/*
 * One binding class serves two layouts, told apart by layoutVariant. The first constructor takes a
 * NestedScrollView root plus buttons, layouts and a LibSwitch. The second takes a LinearLayout
 * root with an image and two TextViews. Each constructor copies its views into the shared fields
 * root, primaryView, titleText and trailingView, keeping four of the first constructor's nine
 * arguments. getRoot casts root back to the type its variant stored.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import ru.zenvavo.ui.widgets.LibSwitch;

import androidx.viewbinding.ViewBinding;

public final class ItemSwitchBinding implements ViewBinding {

    // Which constructor built this binding; decides the type of the root view.
    public final int layoutVariant;
    public final ViewGroup root;
    public final View primaryView;
    public final TextView titleText;
    public final TextView trailingView;

    public ItemSwitchBinding(NestedScrollView scrollView, MaterialButton firstButton, MaterialButton primaryView, MaterialButton thirdButton, MaterialButton titleText, MaterialButton trailingView, LinearLayout firstLayout, LinearLayout secondLayout, LibSwitch libSwitch) {
        this.layoutVariant = 0;
        this.root = scrollView;
        this.primaryView = titleText;
        this.titleText = trailingView;
        this.trailingView = libSwitch;
    }

    public ItemSwitchBinding(LinearLayout root, ShapeableImageView imageView, TextView textView, TextView textView2) {
        this.layoutVariant = 1;
        this.root = root;
        this.primaryView = imageView;
        this.titleText = textView;
        this.trailingView = textView2;
    }

    @Override
    public View getRoot() {
        // Any value other than 0 takes the LinearLayout branch, which matches the root stored by
        // the second constructor.
        switch (this.layoutVariant) {
            case 0:
                return (NestedScrollView) this.root;
            default:
                return (LinearLayout) this.root;
        }
    }
}
