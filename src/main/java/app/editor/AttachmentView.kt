/*
 * A FrameLayout that shows one editor attachment: an image, an options button, a retry button and
 * a circular progress indicator, all found in an inflated layout and kept in one
 * MultiStateBinding. Setting imageFormat loads its URL into the image with Glide. Setting type
 * re-lays the views out through applyStyle in one of two styles, a full-size one or a fixed-size
 * tile. Progress, error and loaded calls switch the indicator and retry button, and bindAttachment
 * hands the loaded data to the current imageFormat. A tap on the options button reaches
 * onOptionsClick only while imageFormat is set.
 */
package app.editor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.attachment2.AttachmentState
import app.helpers.ThemeColors
import app.ui.binding.MultiStateBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView

/**
 * Implements ProgressListener, so progress reported through onProgress goes straight to
 * setProgress.
 */
class AttachmentView(context: Context) :
    FrameLayout(context, null, 0), ProgressListener {

    /**
     * The setter only stores null, so clearing imageFormat keeps the last image on screen; a
     * non-null value starts a new Glide load with a placeholder each time it is set.
     */
    var imageFormat: AttachmentState? = null
        set(value) {
            field = value
            if (value != null) {
                com.bumptech.glide.Glide.with(this).load(value.getUrl())
                    .placeholder(R.drawable.media_loading)
                    .into(binding.label as ShapeableImageView)
            }
        }

    var editTextFormattingView: EditTextFormattingView? = null

    /**
     * Gets the tapped view and this AttachmentView; its return value is ignored.
     */
    var onOptionsClick: ((View, AttachmentView) -> Any?)? = null

    /**
     * Assigned once in init; each method and setter below reads its views.
     */
    private val binding: MultiStateBinding

    /**
     * Any value other than 0 or 1 is stored but leaves the layout as it was. The default 0 does
     * not run the setter, so init applies style 0 itself.
     */
    var type: Int = 0
        set(value) {
            field = value
            applyStyle(value)
        }

    init {
        // Not attached here; the root is added at the end of init, after its layout params are
        // set.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_editor_attachment, this, false)

        // id is updated before each lookup, so when one returns null the exception names the first
        // view that is missing, not the last id tried.
        binding = run {
            var id = 2131362026
            val buttonRetry = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (buttonRetry != null) {
                val root = view as ConstraintLayout
                id = 2131362315
                val label = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(view, id)
                if (label != null) {
                    id = 2131362535
                    val materialButton = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (materialButton != null) {
                        id = 2131362672
                        val progressBar = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(view, id)
                        if (progressBar != null) {
                            return@run MultiStateBinding(root, buttonRetry, label, materialButton, progressBar)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Needed because the default value of type never passes through its setter.
        applyStyle(type)
        a_2.e(binding.extra, 0.0f, null, 0.0f, 7)

        binding.button.run {
            setOnClickListener {
                ClickHandler(this@AttachmentView, 3).onClick(it)
            }
        }

        // addView keeps the root's own layout params, so the FrameLayout params set by applyStyle
        // take effect.
        addView(binding.root)
    }

    /**
     * Options
     * @param enabled
     */
    fun setOptionsEnabled(enabled: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        binding.extra.visibility = when {
            enabled -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Apply Styles
     */
    fun applyStyle(int: Int) {
        when (int) {
            0 -> {
                // Style 0: root and image fill the parent, and the options button becomes a flat,
                // rounded, tinted square with a white icon.
                binding.root.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                // ConstraintLayout.LayoutParams for the label
                val labelParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                labelParams.marginEnd = 0
                labelParams.topMargin = 0
                binding.label.layoutParams = labelParams

                val materialButton = binding.extra as MaterialButton
                materialButton.elevation = 0.0f
                // Edits the button's existing ConstraintLayout params, so its constraints from the
                // layout stay and only size and margins change.
                val buttonParams = materialButton.layoutParams as ConstraintLayout.LayoutParams
                buttonParams.width = a_2.v(context, 32)
                buttonParams.height = a_2.v(context, 32)
                buttonParams.marginEnd = a_2.v(context, 5)
                buttonParams.topMargin = a_2.v(context, 5)
                materialButton.layoutParams = buttonParams
                materialButton.cornerRadius = a_2.v(context, 8)
                materialButton.backgroundTintList = ColorStateList.valueOf(context.getColor(NPFog.d(2071051852)))
                materialButton.iconTint = ColorStateList.valueOf(Color.WHITE)
                materialButton.iconSize = a_2.v(context, 14)
                materialButton.setIconResource(2131231065)
                // setOnClickListener replaces any earlier listener, so switching styles leaves a
                // single handler on the button.
                materialButton.setOnClickListener { onItemClick(it) }
            }
            1 -> {
                // Style 1: the root becomes a fixed square tile with margins on every side except
                // the top.
                val rootParams = FrameLayout.LayoutParams(a_2.v(context, 132), a_2.v(context, 132))
                rootParams.topMargin = 0
                rootParams.marginEnd = a_2.v(context, 4)
                rootParams.marginStart = a_2.v(context, 4)
                rootParams.bottomMargin = a_2.v(context, 4)
                binding.root.layoutParams = rootParams

                // A size of 0 lets the constraints set the size: the image runs from the parent's
                // start and bottom (0 is the parent id) to the button's start and bottom, and the
                // negative margins stretch it past both edges so button and image overlap.
                val labelParams = ConstraintLayout.LayoutParams(0, 0)
                labelParams.marginEnd = -a_2.v(context, 12)
                labelParams.topMargin = -a_2.v(context, 12)
                val materialButton = binding.extra as MaterialButton
                labelParams.endToStart = materialButton.id
                labelParams.topToBottom = materialButton.id
                labelParams.startToStart = 0
                labelParams.bottomToBottom = 0
                binding.label.layoutParams = labelParams

                materialButton.elevation = a_2.t(context, 3.0f)
                val buttonParams = materialButton.layoutParams as ConstraintLayout.LayoutParams
                buttonParams.width = a_2.v(context, 24)
                buttonParams.height = a_2.v(context, 24)
                buttonParams.marginEnd = 0
                buttonParams.topMargin = 0
                materialButton.layoutParams = buttonParams
                materialButton.cornerRadius = a_2.v(context, 12)
                // Colors come from theme attributes resolved on each call, unlike the fixed colors
                // of style 0.
                materialButton.backgroundTintList = ColorStateList.valueOf(
                    ThemeColors.resolveColor(context, R.attr.colorSurface))
                materialButton.iconTint = ColorStateList.valueOf(
                    ThemeColors.resolveColor(context, R.attr.colorOnSurface))
                materialButton.iconSize = a_2.v(context, 12)
                materialButton.setIconResource(R.drawable.ic_more)
                materialButton.setOnClickListener { onItemClick(it) }
                materialButton.setOnClickListener { onItemClick(it) }
            }
        }
    }

    /**
     * On error
     */
    fun showError(error: Throwable?) {
        // Hides the indicator and reveals retry; a later setProgress hides retry again.
        binding.secondary.visibility = View.GONE
        binding.button.visibility = View.VISIBLE
    }

    /**
     * Loading
     * @param progress
     */
    override fun onProgress(progress: Float) = setProgress(progress)

    /**
     * progress is a fraction: 0.42 becomes 42 on the indicator, animated. The indicator shows only
     * above 0, so 0 or less hides it, while retry is always hidden.
     */
    fun setProgress(progress: Float) {
        binding.button.visibility = View.GONE
        (binding.secondary as CircularProgressIndicator).setProgressCompat((100 * progress).toInt(), true)
        binding.secondary.visibility = if (progress > 0.0f) View.VISIBLE else View.GONE
    }

    /**
     * Loaded
     * @param attachment
     */
    fun bindAttachment(attachment: AttachmentData) {
        // Hides both the indicator and retry before storing the data.
        binding.secondary.visibility = View.GONE
        binding.button.visibility = View.GONE

        // Sets a property of the current imageFormat, not the property itself, so no Glide reload
        // runs; with imageFormat null the data is dropped.
        imageFormat?.attachment = attachment
    }

    /**
     * Click listener
     * @param view
     */
    private fun onItemClick(view: View) {
        imageFormat?.run {
            // Passes the clicked view and this view. Nothing is sent when either
            // imageFormat or onOptionsClick is null.
            onOptionsClick?.invoke(view, this@AttachmentView)
        }
    }

    /**
     * Applied only to the image view.
     */
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            (binding.label as ShapeableImageView).strokeWidth = value
        }
}
