package app.reader.ui;

import app.ui.binding.ScalingListBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReaderSettingsProvider extends Lambda implements Function0 {
    public final int kind;
    public final ParentFragment reader;

    public ReaderSettingsProvider(ParentFragment reader, int kind) {
        super(0);
        this.kind = kind;
        this.reader = reader;
    }

    @Override
    public final Object invoke() {
        // Kind 0 runs the reader action and returns Unit. Kind 1 reads the double-tap zoom
        // preference, which defaults to true. Any other kind returns the list view.
        switch (this.kind) {
            case 0: {
                reader.onReaderAction();
                return Unit.INSTANCE;
            }
            case 1: {
                return (Boolean) reader.getViewModel().settings.preferences.getBoolean("reader_double_tap_zoom", true).get();
            }
            default: {
                ScalingListBinding binding = (ScalingListBinding) reader.binding;
                // Throws NullPointerException when binding is null instead of returning a null
                // list.
                Intrinsics.checkNotNull(binding);
                return binding.recyclerList;
            }
        }
    }
}
