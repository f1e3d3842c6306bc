/*
 * Inflates a layout whose root is a single RecyclerView. inflate casts that root and passes it for
 * both constructor arguments, so recyclerView, recyclerList and getRoot all refer to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import np.NPFog;

public final class RecyclerListBinding implements ViewBinding {

    public final RecyclerView recyclerView;
    public final RecyclerView recyclerList;

    public RecyclerListBinding(RecyclerView list, RecyclerView recyclerList) {
        this.recyclerView = list;
        this.recyclerList = recyclerList;
    }

    @Override
    public View getRoot() {
        return this.recyclerView;
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout id is resolved at runtime.
        int layoutRes = NPFog.d(2071641777);
        View rootView = inflater.inflate(layoutRes, parent, false);
        // With attachToRoot false, inflate returns the new root itself rather than parent, which
        // is what the cast below relies on.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView list = (RecyclerView) rootView;
        return new RecyclerListBinding(list, list);
    }
}
