/*
 * Builds and runs a setup screen where the user picks one of the non-adult SourceType steps from a
 * vertical list of generated buttons. onCreate inflates the layout, checks that every required
 * child view exists, wraps them in a SetupBinding and fills the container with one button per
 * step. updateSelection then re-tints the list, swaps the header icon and moves the screen's
 * colours to the chosen step's theme. It animates when the root is attached to a window and
 * applies the colours at once otherwise. The three animator fields and the two stored text colours
 * carry state from one selection to the next.
 */
package ru.zenvavo.ui.main.setup

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.binding.SetupBinding
import ui.base.BaseActivity
import clicks.ClickListener
import coloranimation.ColorUpdateListener
import androidx.core.graphics.ColorUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import contextlisteners.ContextListener
import dimens.DimensionUtils
import easing.Easings
import effects.pressScale
import insets.InsetsListener
import ru.zenvavo.feature.core.ui.widgets.MaterialButton
import secondarycolor.SecondaryColorListener
import stepclicks.StepClickListener
import ru.zenvavo.client.source.SourceType

/**
 * Also acts as a Hilt component holder: componentManager supplies the generated component and the
 * SavedStateHandleHolder that is set up in createWithStateHolder and cleared in onDestroy.
 */
class SetupActivity : BaseActivity(), GeneratedComponentManager<Any> {

    /**
     * Stays null when the application is not a GeneratedComponentManager, which is why onDestroy
     * uses a safe call.
     */
    var stateHolder: SavedStateHandleHolder? = null
    /**
     * Created on first use, so the ActivityComponentManager exists only once generatedComponent or
     * createWithStateHolder asks for it.
     */
    val componentManager by lazy { ActivityComponentManager(this) }
    var injected = false

    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var animationHelper: SharedPreferences

    /**
     * The animators are kept so that a later updateSelection can cancel one that is still running
     * before it starts a replacement, which stops two animators writing the same colour.
     */
    var tintAnimator: ValueAnimator? = null
    var textColorAnimator: ValueAnimator? = null
    var strokeAnimator: ValueAnimator? = null
    /**
     * The last applied secondary and primary colours, used as the start values of the next
     * animation; both start at 0 until the first selection stores real values.
     */
    var secondaryTextColor = 0
    var primaryTextColor = 0
    /**
     * The position in container of the button that updateSelection highlights, and also the step
     * shown on start.
     */
    var selectedIndex: Int = INITIAL_INDEX

    /**
     * Registered in init so the listener is in place before the activity's creation dispatches
     * context-available callbacks.
     */
    init {
        addOnContextAvailableListener(ContextListener(this, 1))
    }

    /**
     * Reads the root's colour only when its background is a ColorDrawable and falls back to 0
     * otherwise. It builds a six-stop gradient from bottom-left to top-right: the colour at alpha
     * 50 and then 30 (of 255), white at alpha 30 and then 10, then the root colour twice, so the
     * last third matches the plain background. For example, an opaque 0xFF2196F3 gives 0x322196F3
     * and then 0x1E2196F3.
     */
    fun setGradientBackground(color: Int) {
        val background = (binding as SetupBinding).root.background
        val drawable = background as? ColorDrawable
        val bg = drawable?.color ?: 0
        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(color, 50),
            ColorUtils.setAlphaComponent(color, 30),
            ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), 30),
            ColorUtils.setAlphaComponent(0xFFFFFFFF.toInt(), 10),
            bg,
            bg
        )

        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            colors
        )

        (binding as SetupBinding).backgroundView.background = gradient
    }

    /**
     * Calls super.onCreate first, then sets up the state holder. The holder gets creation extras
     * only while it is invalid, so a valid holder keeps its existing extras.
     */
    fun createWithStateHolder(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager.savedStateHandleHolder
            stateHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Wraps the superclass factory with Hilt's activity factory, so ViewModels from
     * ViewModelProvider can be injected.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        createWithStateHolder(savedInstanceState)

        // Each lookup below first stores its id in missingId and nests the next lookup inside the
        // success branch, so the first view that is absent decides which id is reported. Two
        // LinearLayout lookups and the two TextView lookups are only checked for presence and are
        // not passed to SetupBinding.
        val view = layoutInflater.inflate(2131558434, null, false)
        // Tracks the view being looked up so a missing one can be reported.
        var missingId = 2131361986
        val button = ViewBindings.findChildViewById<View>(view, 2131361986) as MaterialButton?
        if (button != null) {
            missingId = 2131362130
            val card = ViewBindings.findChildViewById<View>(view, 2131362130) as MaterialCardView?
            if (card != null) {
                missingId = 2131362419
                val icon = ViewBindings.findChildViewById<View>(view, 2131362419) as ImageView?
                if (icon != null) {
                    missingId = 2131362586
                    if ((ViewBindings.findChildViewById<View>(view, 2131362586) as LinearLayout?) != null) {
                        missingId = 2131362627
                        val container = ViewBindings.findChildViewById<View>(view, 2131362627) as LinearLayout?
                        if (container != null) {
                            missingId = 2131362731
                            val scrollView = ViewBindings.findChildViewById<View>(view, 2131362731) as NestedScrollView?
                            if (scrollView != null) {
                                missingId = 2131363021
                                if ((ViewBindings.findChildViewById<View>(view, 2131363021) as TextView?) != null) {
                                    missingId = 2131363022
                                    if ((ViewBindings.findChildViewById<View>(view, 2131363022) as TextView?) != null) {
                                        missingId = 2131363252
                                        val backgroundView = ViewBindings.findChildViewById<View>(view, 2131363252)
                                        if (backgroundView != null) {
                                            bindContentView(
                                                SetupBinding(
                                                    view as ConstraintLayout,
                                                    button,
                                                    card,
                                                    icon,
                                                    container,
                                                    scrollView,
                                                    backgroundView
                                                )
                                            )

                                            // Sets a translucent navigation bar with a transparent
                                            // colour so content can draw behind it; the insets
                                            // listener below is attached to the root afterwards.
                                            window.setFlags(
                                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                            )
                                            window.setNavigationBarColor(Color.TRANSPARENT)

                                            // ===== INSETS =====
                                            applyWindowInsets((binding as SetupBinding).root, InsetsListener(20, this))

                                            val setupBinding = binding as SetupBinding

                                            pressScale(setupBinding.button, 0.96f)

                                            setupBinding.button.setOnClickListener(ClickListener(24, this))

                                            // Steps are visited in SourceType declaration order
                                            // and adult steps are skipped. The index passed on is
                                            // the step's position among all SourceType values, not
                                            // its position among the buttons that were added.
                                            SourceType.values().forEachIndexed { index, step ->
                                                if (step.adult) return@forEachIndexed

                                                val stepButton = MaterialButton(this).apply {
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    typeface = ResourcesCompat.getFont(context, 2131296274)
                                                    backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                                                    rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                                                    // A fully transparent tint in PorterDuff ADD mode
                                                    // adds nothing to each pixel, so the step logo keeps
                                                    // its own colours.
                                                    iconTint = ColorStateList.valueOf(Color.TRANSPARENT)
                                                    stateListAnimator = null
                                                    iconTintMode = PorterDuff.Mode.ADD
                                                    iconSize = DimensionUtils.dpToPx(25)
                                                    iconPadding = DimensionUtils.dpToPx(12)
                                                    // toInt truncates the float, so a result of 1.5
                                                    // becomes 1 pixel.
                                                    strokeWidth = DimensionUtils.dpToPxFloat(0.5f).toInt()
                                                    cornerRadius = DimensionUtils.dpToPx(10)
                                                    textSize = 15f
                                                    text = step.label
                                                    setIconResource(step.getLogoRes(this@SetupActivity))

                                                    updatePadding(
                                                        top = DimensionUtils.dpToPx(16),
                                                        bottom = DimensionUtils.dpToPx(16)
                                                    )

                                                    setOnClickListener(StepClickListener(this@SetupActivity, index, step, 0))
                                                }

                                                val layoutParams = FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    // The gap is decided from the SourceType index. If
                                                    // the step at index 0 is adult and skipped, the
                                                    // first visible button still gets the 6.5dp top
                                                    // margin.
                                                    topMargin = if (index > 0) DimensionUtils.dpToPxFloat(6.5f).toInt() else 0
                                                }

                                                setupBinding.container.addView(stepButton, layoutParams)
                                            }

                                            // Runs while the root is not yet attached to a window,
                                            // so updateSelection takes its non-animated branch and
                                            // seeds primaryTextColor and secondaryTextColor for
                                            // later animations.
                                            updateSelection(SourceType.values()[selectedIndex])
                                            // Returning here skips the throw below, which is
                                            // reached only when one of the nested lookups found
                                            // nothing.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id is turned into its resource name so the exception message names the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the saved-state holder after the superclass has finished destroying.
        stateHolder?.clear()
    }

    fun updateSelection(step: SourceType) {
        val setupBinding = binding as SetupBinding
        val container = setupBinding.container

        // Every child of container is cast to MaterialButton, so any other kind of child would
        // throw a ClassCastException. Each button is reset to a transparent fill and the theme's
        // stroke colour before one is highlighted again.
        for (child in container.children) {
            val button = child as MaterialButton
            button.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            button.strokeColor = ColorStateList.valueOf(
                MaterialColors.getColor(this, 2130968880, 0)
            )
        }

        setupBinding.icon.setImageResource(step.getLogoRes(this))

        // Colours read through this wrapper resolve against the step's own theme. A missing
        // attribute resolves to the fallback 0, which is transparent.
        val themeWrapper = ContextThemeWrapper(this, step.getThemeRes(this))

        // Snapshots the stored colours before anything changes them, so the animations run from
        // what was last applied.
        val prevTextColor = primaryTextColor
        val prevSecondaryTextColor = secondaryTextColor

        val newTextColor = MaterialColors.getColor(themeWrapper, android.R.attr.textColorPrimary, 0)
        val newSecondaryTextColor = MaterialColors.getColor(themeWrapper, 2130968928, 0)

        // 0.2f * 255 is 51.0, which gives an alpha of 51 on the theme colour.
        val strokeColorAlpha = ColorUtils.setAlphaComponent(MaterialColors.getColor(this, 2130970027, 0), (0.2f * 255).toInt())

        // If container has no child at selectedIndex, getChildAt returns null and the cast throws.
        // The chosen button gets a faint fill of alpha 20 at once, without animation.
        val prevButton = setupBinding.container.getChildAt(selectedIndex) as MaterialButton
        prevButton.backgroundTintList = ColorStateList.valueOf(
            ColorUtils.setAlphaComponent(
                MaterialColors.getColor(this, 2130968876, 0),
                20
            )
        )

        // Animations run only while the root is attached to a window. Before that, the else branch
        // applies the final colours directly.
        if (setupBinding.root.isAttachedToWindow) {
            tintAnimator?.cancel()
            tintAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                prevTextColor,
                newTextColor
            ).apply {
                interpolator = Easings.standard
                duration = 150L

                addUpdateListener(ColorUpdateListener(6, this@SetupActivity))

                start()
            }

            textColorAnimator?.cancel()
            textColorAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                prevSecondaryTextColor,
                newSecondaryTextColor
            ).apply {
                interpolator = Easings.standard
                duration = 150L

                addUpdateListener(SecondaryColorListener(1, this@SetupActivity, setupBinding))

                start()
            }

            strokeAnimator?.cancel()
            // Starts from the button's current stroke colour, which the reset loop above has just
            // set to the theme stroke colour. At 420ms it runs longer than the 150ms text
            // animations.
            strokeAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                prevButton.strokeColor.defaultColor,
                strokeColorAlpha
            ).apply {
                interpolator = Easings.standard
                duration = 420L

                addUpdateListener(ColorUpdateListener(7, prevButton))

                start()
            }
        }
        else {
            // Applies the end state directly: stores both colours for the next animation, sets the
            // highlighted stroke, paints the main button with the secondary colour and rebuilds
            // the gradient from the primary colour.
            secondaryTextColor = newSecondaryTextColor
            primaryTextColor = newTextColor
            prevButton.setStrokeColor(
                ColorStateList.valueOf(
                    strokeColorAlpha
                )
            )
            setupBinding.button.setBackgroundColor(newSecondaryTextColor)
            setGradientBackground(newTextColor)
        }

    }
}
