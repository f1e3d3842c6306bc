package app.reader.ui;

import app.ui.binding.ScalingListBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReaderSettingsProvider<T> extends Lambda<T> implements Function0<T> {
    public final int kind;
    public final WebtoonFragment reader;

    public ReaderSettingsProvider(WebtoonFragment reader, int kind) {
        super(0);
        this.kind = kind;
        this.reader = reader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        // Kind 0 (the reader action) waits in WebtoonFragmentPending.kt. Kind 1 reads the double-tap zoom
        // preference, which defaults to true. Any other kind returns the list view.
        switch (this.kind) {
            // case 0 (the controls' request): in WebtoonFragmentPending.kt
            case 1: {
                return (T) (Boolean) reader.getMangaViewModel().getFlowPreferences().getPreferenceStore().getBoolean("reader_double_tap_zoom", true).get();
            }
            default: {
                ScalingListBinding binding = (ScalingListBinding) reader.get_binding();
                // Throws NullPointerException when binding is null instead of returning a null
                // list.
                Intrinsics.checkNotNull(binding);
                return (T) binding.recyclerList;
            }
        }
    }
}
