/*
 * Kind 0 and any other kind run the identical helper call, so the two shared instances behave
 * alike. Each takes a single argument, the parent ViewGroup.
 */
package app.reader.ui;

import android.view.ViewGroup;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import util.InflaterHelper;

// Provides the layout inflater taken from the parent's context.
public final class ParentBindingFactory extends Lambda implements Function1 {
    public final int kind;
    public static final ParentBindingFactory PARENT_FACTORY = new ParentBindingFactory(1, 0);
    public static final ParentBindingFactory ALT_PARENT_FACTORY = new ParentBindingFactory(1, 1);

    public ParentBindingFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // A non-ViewGroup argument fails here with ClassCastException.
        ViewGroup parent = (ViewGroup) value;
        switch (this.kind) {
            case 0: {
                return InflaterHelper.fromParent(parent, "parent", "from(parent.context)");
            }
            default: {
                return InflaterHelper.fromParent(parent, "parent", "from(parent.context)");
            }
        }
    }
}
