package app.reader.settings

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.button.MaterialButton

/** Starts a reading mode button's icon [drawable] again (AnimationStarter of [kind], posted to the [button]) each time it ends. */
class ReaderSettingsFragment2AnimationCallback(
    private val button: MaterialButton,
    private val drawable: AnimatedVectorDrawableCompat,
    private val kind: Int,
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(endedDrawable: Drawable?) {
        button.post(AnimationStarter(drawable, kind))
    }
}
