package app.settings2;

import B6.p_2;

import M6.B_2;

import android.widget.TextView;

import app.ui.binding.CacheSettingsBinding;

import o6.v_2;

import s6.d_2;

import u6.i_2;

/**
 * Writes the resource string and maxConcurrent into countText.
 */
public final class SetCountLabelCoroutine extends i_2 implements p_2 {
    public final CacheSettingsBinding $binding;
    public final int $maxConcurrent;
    public final CacheSettingsFragment this$0;

    public SetCountLabelCoroutine(CacheSettingsBinding binding, int maxConcurrent, CacheSettingsFragment cacheSettingsFragment, d_2 continuation) {
        super(2, continuation);
        this.$binding = binding;
        this.$maxConcurrent = maxConcurrent;
        this.this$0 = cacheSettingsFragment;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        // Each new run gets the same captured binding, count and fragment.
        return new SetCountLabelCoroutine(this.$binding, this.$maxConcurrent, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SetCountLabelCoroutine coroutine = (SetCountLabelCoroutine) create((B_2) scope, (d_2) continuation);
        v_2 unit = v_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o6.a_2.f(result);
        TextView textView = this.$binding.countText;
        int count = this.$maxConcurrent;
        CacheSettingsFragment cacheSettingsFragment = this.this$0;
        String title = cacheSettingsFragment.a1(2131951785);
        // A count of zero or below shows the title alone. With count 3, the text becomes the
        // title, a space, then 3.
        textView.setText(count > 0 ? title + " " + count : title);
        return v_2.a;
    }
}
