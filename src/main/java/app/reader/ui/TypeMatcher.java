/*
 * Item check for adapter delegates: kind 0 accepts ChapterItem and any other kind accepts
 * ChapterModerationItem. The second and third arguments are ignored.
 */
package app.reader.ui;

import app.ui.reader.ChapterItem;
import app.ui.reader.ChapterModerationItem;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

// Tells whether an adapter item belongs to the delegate selected by kind.
public final class TypeMatcher extends Lambda<Boolean> implements Function3<Object, Object, Object, Boolean> {
    public final int kind;

    public TypeMatcher(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Boolean invoke(Object item, Object noName1, Object noName2) {
        switch (this.kind) {
            case 0:
                // A null item fails both instanceof checks and yields false.
                return item instanceof ChapterItem;
            default:
                return item instanceof ChapterModerationItem;
        }
    }
}
