/*
 * Wraps the Material button so that a failure while restoring saved state stores the ids of its
 * ancestor views as a Crashlytics custom key, then rethrows the exception, linking the crash to
 * the button's place in the layout.
 */
package ru.zenvavo.feature.core.ui.widgets

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ancestors
import com.google.firebase.crashlytics.FirebaseCrashlytics

open class MaterialButton : com.google.android.material.button.MaterialButton {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            super.onRestoreInstanceState(state)
        } catch (e: Exception) {
            // Record the ids of the parent views to locate the failing button
            val viewTree = buildString {
                // Walks up through the ancestors, skips any that are not a View and joins their
                // ids with ", ".
                for ((i, t) in ancestors.withIndex()) {
                    if (t !is View) {
                        continue
                    }
                    if (i > 0) {
                        append(", ")
                    }
                    append(t.id)
                }
            }
            FirebaseCrashlytics.getInstance().setCustomKey("view_tree", viewTree)

            // The original exception still propagates after the key is set.
            throw e
        }
    }
}
