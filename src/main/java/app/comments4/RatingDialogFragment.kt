/*
 * Shows a bottom sheet where the user rates a title with a row of stars, then applies or cancels.
 * The starting score comes from the arguments. savedScore keeps it, and score holds the current
 * pick; updateViews redraws the apply button, the star tints and the score badge from that pair.
 * Close, cancel and apply go to RatingClickListener with modes 0, 1 and 2, which reads savedScore,
 * score and listener back from this fragment. An optional themeId argument wraps both the context
 * and the inflater, so the views use that theme.
 */
package app.comments4

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewbinding.ViewBindings
import android.support.v4.media.session.a_2
import app.ui.actions2.TaggedClickListener
import dimens.DimensionUtils.dpToPx
import app.helpers.ThemeColors
import ui.base.BaseBottomSheetFragment
import app.ui.binding.RatingDialogBinding
import com.google.android.material.button.MaterialButton
import np.NPFog

class RatingDialogFragment : BaseBottomSheetFragment<RatingDialogBinding>() {

    /**
     * Preferred target for RatingClickListener. When it is null, the parent fragment is used
     * instead.
     */
    var listener: TitleFragment? = null
    /**
     * Score stored before the sheet opened, with 0 meaning none.
     */
    var savedScore = 0
    /**
     * Current pick. Stars with index below this value are drawn filled.
     */
    var score = 0

    init {
        // Called in init so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, 2132017905)
    }

    /**
     * Holds -1 when the argument or the arguments bundle is absent, which means the plain fragment
     * context is used.
     */
    private val themeId: Int by lazy { arguments?.getInt("themeId", -1) ?: -1 }
    /**
     * Lazy, so it is first read after attachment, when requireContext no longer throws.
     */
    private val themeContext: Context by lazy {
        if (themeId == -1) requireContext()
        else ContextThemeWrapper(requireContext(), themeId)
    }

    /**
     * Looks up each required child in turn and sets id before each lookup, so the thrown message
     * names the first missing view.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RatingDialogBinding {
        val view = inflater.inflate(NPFog.d(2071641879), container, false)
        var id = 2131361944
        val buttonApply = ViewBindings.findChildViewById<MaterialButton>(view, 2131361944)
        if (buttonApply != null) {
            id = 2131361950
            val buttonCancel = ViewBindings.findChildViewById<MaterialButton>(view, 2131361950)
            if (buttonCancel != null) {
                id = 2131362412
                val layoutClose = ViewBindings.findChildViewById<LinearLayout>(view, 2131362412)
                if (layoutClose != null) {
                    id = 2131362437
                    val frameRate = ViewBindings.findChildViewById<FrameLayout>(view, 2131362437)
                    if (frameRate != null) {
                        id = 2131362446
                        val layoutStars = ViewBindings.findChildViewById<LinearLayout>(view, 2131362446)
                        if (layoutStars != null) {
                            id = 2131362848
                            // This view is only checked for presence and is not kept in the
                            // binding.
                            if (ViewBindings.findChildViewById<TextView>(view, 2131362848) != null) {
                                id = 2131362952
                                val textScore = ViewBindings.findChildViewById<TextView>(view, 2131362952)
                                if (textScore != null) {
                                    // The root must be a LinearLayout, otherwise the cast throws.
                                    return RatingDialogBinding(
                                        view as LinearLayout,
                                        buttonApply,
                                        buttonCancel,
                                        layoutClose,
                                        frameRate,
                                        layoutStars,
                                        textScore,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override val isFitToContents: Boolean = true
    override val collapsedState: Int = 3
    override val isWrapHeight: Boolean = true

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // score starts equal to savedScore, so changed is false until a different positive pick is
        // made.
        savedScore = requireArguments().getInt("score", 0)
        score = savedScore
        binding.layoutClose.setOnClickListener(RatingClickListener(this, 0))
        binding.buttonCancel.setOnClickListener(RatingClickListener(this, 1))
        a_2.a(binding.buttonApply, 0.97f, 0.78f)
        a_2.a(binding.buttonCancel, 0.97f, 0.78f)
        binding.buttonApply.setOnClickListener(RatingClickListener(this, 2))
        val stars = binding.layoutStars
        for (i in 0 until stars.childCount) {
            val child = stars.getChildAt(i)
            // Each star listener carries its 0-based position i and this fragment.
            child.setOnClickListener(TaggedClickListener(i, 1, this))
        }
        // Draws the initial state before any tap.
        updateViews()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val tid = themeId
        val base = super.onGetLayoutInflater(savedInstanceState)
        // Without a theme, the default inflater is kept. Otherwise it is cloned onto themeContext
        // so inflated views use that theme.
        return if (tid == -1) base else base.cloneInContext(themeContext)
    }

    /**
     * Reads only savedScore and score, so calling it again after either one changes redraws every
     * part.
     */
    fun updateViews() {
        val b = binding
        val ctx = themeContext

        // Examples: saved 6 and pick 8 is true; saved 6 and pick 6 is false; saved 0 and pick 8 is
        // false; saved 6 and pick 0 is false.
        val changed = savedScore > 0 && score > 0 && savedScore != score

        // Positive button state
        val positiveStateRes = if (!changed && savedScore > 0) ThemeColors.resolveColor(ctx, 2130969727)
        else ThemeColors.resolveColor(ctx, 2130968909)
        // The first colour is used only when a stored score exists and is kept, which includes a
        // pick of 0. New ratings and changes use the second.
        b.buttonApply.backgroundTintList = ColorStateList.valueOf(positiveStateRes)

        // With saved 0 the third label stays whatever the pick. With a stored score the label
        // switches only when the pick differs and is positive.
        val positiveRes = when {
            changed -> 2131951947
            savedScore > 0 -> 2131951898
            else -> 2131952411
        }
        b.buttonApply.text = getString(positiveRes)

        // Stars
        val stars = b.layoutStars
        for (i in 0 until stars.childCount) {
            val child = stars.getChildAt(i)
            if (child is ImageView) {
                // Star i is filled when i < score. For example, score 3 fills indices 0 to 2 and
                // score 0 fills none. Children that are not ImageViews are skipped but still
                // advance the index.
                val isFilled = i <= score - 1
                val tintColor = if (isFilled) themeContext.getColor(NPFog.d(2071051546))
                else ThemeColors.resolveColor(themeContext, 2130969962)
                child.imageTintList = ColorStateList.valueOf(tintColor)
            }
        }

        // Rate Frame
        val frameBgClass = when {
            // Tested in order: above 6 first, then below 1 or from 5 up, which here means 0, 5 and
            // 6. Scores 1 to 4 reach the last colour.
            score > 6 -> 2130969231
            score < 1 || score >= 5 -> 2130968859
            else -> 2130969727
        }
        b.frameRate.setBackgroundColor(ThemeColors.resolveColor(ctx, frameBgClass))
        // A score of 0 shows a string instead of a number.
        b.textScore.text = if (score > 0) score.toString() else getString(2131952407)

        // Circle Textview
        val isLightBg = score > 6 || score in 1..4
        val circleTextColorRes = if (isLightBg) ContextCompat.getColor(requireContext(), 2131100550)
        else ThemeColors.resolveColor(themeContext, 2130969962)
        b.textScore.setTextColor(circleTextColorRes)
        var gBg: Drawable? = null
        // Only a positive score gets the circle background, tinted with the same colour as the
        // text. Otherwise the background is cleared.
        if (score > 0) {
            val drawable = ContextCompat.getDrawable(requireContext(), 2131230902)
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(circleTextColorRes))
                gBg = drawable
            }
        }
        b.textScore.background = gBg
        b.textScore.layoutParams.apply {
            // A positive score gets a fixed 46 dp square. Otherwise -2 (WRAP_CONTENT) lets the
            // text decide the size.
            width = if (score > 0) dpToPx(46) else -2
            height = if (score > 0) dpToPx(46) else -2
        }
        // The font and size switch with the score: a number uses one font at 24 sp, and the
        // placeholder text uses another at 12 sp.
        b.textScore.typeface = ResourcesCompat.getFont(requireContext(), if (score > 0) 2131296269 else 2131296265)
        b.textScore.textSize = if (score > 0) 24f else 12f
    }
}
