/*
 * Inflates a layout whose root is a ScalingFrameLayout and binds the ScalingRecyclerView found
 * under it. inflate does a single lookup, so the error path names R.id.recyclerList directly
 * instead of tracking an id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import np.NPFog;

import ru.zenvavo.R;
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout;
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView;

public final class ScalingListBinding implements ViewBinding {
    @NonNull
    public final ScalingFrameLayout rootLayout;

    @NonNull
    public final ScalingRecyclerView recyclerList;

    public ScalingListBinding(
            @NonNull ScalingFrameLayout rootLayout,
            @NonNull ScalingRecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
    }

    @NonNull
    public static ScalingListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // The layout id comes from NPFog.d with a fixed argument; the view is not attached, so
        // parent only supplies layout parameters.
        View view = layoutInflater.inflate(NPFog.d(2071641605), parent, false);
        ScalingRecyclerView recyclerList = (ScalingRecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerList);
        // Null means no descendant of the root has R.id.recyclerList; the root itself is not
        // searched.
        if (recyclerList == null) {
            String missingId = view.getResources().getResourceName(R.id.recyclerList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Casts the root last, so a layout whose top element is another class fails here with a
        // ClassCastException.
        return new ScalingListBinding((ScalingFrameLayout) view, recyclerList);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
