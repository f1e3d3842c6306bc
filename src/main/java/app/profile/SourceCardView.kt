/*
 * Shows one content source's logo inside a bordered card and switches the card between a normal
 * and a hidden look. The owning SourcesFragment creates each card and calls updateHidden. A silent
 * call only recolors the card. A non-silent call animates the color and also writes the change
 * into the fragment's hiddenSources list and the "hidden_sources" preference. In both cases a
 * small badge view is made visible when the card is hidden and gone otherwise.
 */
package app.profile

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.helpers.ThemeColors.Companion.resolveColor
import app.helpers.ThemeColors.Companion.withAlpha
import com.google.android.material.card.MaterialCardView
import ru.zenvavo.client.source.SourceType

/**
 * Карточка источника контента с иконкой; выделяется цветом и значком,
 * когда источник скрыт.
 */
@SuppressLint("ViewConstructor")
class SourceCardView(
    private val sourcesFragment: SourcesFragment,
    context: Context,
    val sourceType: SourceType,
) : MaterialCardView(context) {

    /**
     * Kept so that a new toggle can cancel a color animation that is still running before it
     * starts the next one, which stops two animators from overwriting each other's background
     * updates.
     */
    private var animator: ValueAnimator? = null
    /**
     * This is a getter, so the theme color is resolved again on every read instead of being cached
     * at construction.
     */
    private val defaultColor: Int
        get() = resolveColor(context, 2130968862)
    /**
     * Created on first use and attached to the card by updateHidden, never by init, so a card that
     * is never toggled has no badge child.
     */
    private val blockImage: ImageView by lazy { ImageView(context) }
    /**
     * Current state. updateHidden compares against it and returns at once when nothing changes, so
     * repeated calls neither restart the animation nor rewrite preferences.
     */
    var hidden = false

    init {
        val type = sourceType

        val imageView = ImageView(context)

        imageView.setImageResource(type.getLogoRes(sourcesFragment.requireActivity()))

        strokeColor = resolveColor(context, 2130969066)
        // A transparent ripple gives taps no ripple feedback on the card.
        rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        strokeWidth = a_2.s(0.5f).toInt()
        radius = a_2.s(8f)
        cardElevation = 0f
        setCardBackgroundColor(defaultColor)

        addView(
            imageView,
            FrameLayout.LayoutParams(a_2.u(24), a_2.u(24)).apply {
                gravity = Gravity.CENTER
                topMargin = a_2.u(6)
                bottomMargin = a_2.u(6)
                marginStart = a_2.u(6)
                marginEnd = a_2.u(6)
            }
        )
    }

    fun updateHidden(value: Boolean, silent: Boolean) {
        if (hidden == value) {
            return
        }
        hidden = value
        // The silent path sets the final color at once and leaves hiddenSources and preferences
        // untouched. The fragment uses it when building cards from the already stored state.
        if (silent) {
            setCardBackgroundColor(
                if (value) withAlpha(resolveColor(context, 2130969727), 51)
                else defaultColor
            )
        } else {
            val blendColor = withAlpha(resolveColor(context, 2130969727), 51)
            animator?.cancel()
            // Hiding animates from defaultColor to the blended color over 200 ms, and showing runs
            // the same pair in reverse.
            animator = ValueAnimator.ofArgb(
                if (value) defaultColor else blendColor,
                if (value) blendColor else defaultColor
            ).apply {
                duration = 200
                interpolator = DecelerateInterpolator()
                addUpdateListener { setCardBackgroundColor(it.animatedValue as Int) }
                start()
            }
            val slug = sourceType.apiSlug
            val fragment = sourcesFragment
            if (value) {
                // The contains check keeps a slug from being listed twice, and only then is the
                // whole list saved as a set.
                if (!fragment.hiddenSources.contains(slug)) {
                    fragment.hiddenSources.add(slug)
                    fragment.flowPreferences.preferenceStore.getStringSet(
                        "hidden_sources"
                    ).set(fragment.hiddenSources.toSet())
                }
            } else {
                // remove returns false when the slug was not listed, and then nothing is written.
                // Removing the last slug deletes the key instead of storing an empty set.
                if (fragment.hiddenSources.remove(slug)) {
                    if (fragment.hiddenSources.isEmpty()) {
                        fragment.flowPreferences.preferenceStore.getStringSet("hidden_sources").delete()
                    } else {
                        fragment.flowPreferences.preferenceStore.getStringSet(
                            "hidden_sources"
                        ).set(fragment.hiddenSources.toSet())
                    }
                }
            }
        }
        blockImage.visibility = if (value) VISIBLE else GONE
        // The badge is added only once and later calls only change its visibility, because adding
        // a view that already has a parent throws.
        if (indexOfChild(blockImage) == -1) {
            addView(
                blockImage,
                FrameLayout.LayoutParams(a_2.u(10), a_2.u(10)).apply {
                    this.gravity = Gravity.END
                    marginEnd = a_2.u(4)
                    topMargin = a_2.u(4)
                }
            )
        }
    }
}
