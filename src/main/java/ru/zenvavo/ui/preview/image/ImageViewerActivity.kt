/*
 * Full-screen image pager with a fading dark background, a back button and a page counter. The
 * image list, start index and open-scale flag are read lazily through ImageViewerExtras. One
 * shared ValueAnimator drives show and hide fades through AlphaUpdateListener. The hide path also
 * adds AnimatorCallbacks, and the pager can get a matching scale animation. Back handling releases
 * the adapter's zoom controllers, and onDestroy drops the adapter.
 */
package ru.zenvavo.ui.preview.image

import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.viewpager.widget.ViewPager
import listeners.AlphaUpdateListener
import app.main.ClickDispatcher
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import ui.base.BaseActivity
import app.ui.binding.ActivityImageViewerBinding
import app.helpers.ThemeColors
import app.imageviewer.AnimatorFactory
import app.imageviewer.ImagePagerAdapter
import app.imageviewer.PageChangeListener
import app.imageviewer.ImageViewerExtras
import app.ui.events.InsetsPaddingListener
import app.anim.Interpolators
import kotlin.math.roundToInt
import androidx.core.view.WindowCompat
import adapters.AnimatorCallbacks

public class ImageViewerActivity : BaseActivity() {

    @Suppress("UNCHECKED_CAST")
    private val images: List<String> by lazy { ImageViewerExtras(this, 3).invoke() as List<String> }

    // Read as Lazy by ImageViewerExtras and ImageLoadListener.
    val startIndex: Lazy<Any?> = lazy(ImageViewerExtras(this, 2))

    val animateOnOpen: Lazy<Any?> = lazy(ImageViewerExtras(this, 0))

    /**
     * A single animator is reused for every show and hide, which is why animateVisibility ignores
     * calls while it runs and clears old listeners.
     */
    private val fadeAnimator: ValueAnimator by lazy(AnimatorFactory.animatorFactory)

    public var imageAdapter: ImagePagerAdapter? = null

    public var pageIndex = 0

    override fun applyThemeFromConfiguration(newConfig: Configuration) {}

    override fun onHomePressed(): Boolean {
        finish()
        return true
    }

    /**
     * Releases every zoom controller and empties the map before returning false. Calling it again
     * with an empty map does nothing.
     */
    override fun allowsFinishOnBack(): Boolean {
        imageAdapter?.let { adapter ->
            val controllers = adapter.zoomControllers
            for (controller in controllers.values) {
                controller.release()
            }
            controllers.clear()
        }
        return false
    }

    /**
     * Maps 0..1 onto the 0..255 drawable alpha, for example 0.5 gives 127.5, which rounds to 128.
     * The button and counter get the raw float.
     */
    public fun setBackgroundAlpha(alpha: Float) {
        (requireBinding() as ActivityImageViewerBinding).root.background.alpha = (0xFF * alpha).roundToInt()
        (requireBinding() as ActivityImageViewerBinding).backButton.alpha = alpha
        (requireBinding() as ActivityImageViewerBinding).textView.alpha = alpha
    }

    public fun animateVisibility(visible: Boolean, withScale: Boolean) {
        if (fadeAnimator.isRunning) {
            return
        }

        // Without this, listeners from earlier runs would stay attached and fire again on the
        // reused animator.
        fadeAnimator.removeAllUpdateListeners()
        fadeAnimator.removeAllListeners()

        fadeAnimator.apply {
            setFloatValues(
                *when {
                    visible -> floatArrayOf(0f, 1f)
                    else -> floatArrayOf(1f, 0f)
                }
            )

            addUpdateListener(AlphaUpdateListener(12, this@ImageViewerActivity))

            // Only a hide fade gets the extra animator callbacks, while a show fade has just the
            // alpha updates.
            if (!visible) {
                addListener(AnimatorCallbacks(1, this@ImageViewerActivity))
            }

            start()
        }

        (requireBinding() as ActivityImageViewerBinding).pager.clearAnimation()
        // The pager scales between 75% and 100% about its centre over 300 ms. fillAfter keeps the
        // final scale once the animation ends.
        if (withScale) {
            val animation = ScaleAnimation(
                /* fromX = */ if (visible) 0.75f else 1f,
                /* toX = */ if (visible) 1f else 0.75f,
                /* fromY = */ if (visible) 0.75f else 1f,
                /* toY = */ if (visible) 1f else 0.75f,
                /* pivotXType = */ Animation.RELATIVE_TO_SELF,
                /* pivotXValue = */ 0.5f,
                /* pivotYType = */ Animation.RELATIVE_TO_SELF,
                /* pivotYValue = */ 0.5f
            ).apply {
                interpolator = Interpolators.DEFAULT
                duration = 300
                fillAfter = true
            }
            (requireBinding() as ActivityImageViewerBinding).pager.startAnimation(animation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(32, 32)
        val view = layoutInflater.inflate(2131558431, null, false)
        // Last looked-up view ID, reported when a required view is missing
        var missingId = 2131361959
        val inflated = run bind@{
            val backButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361959) ?: return@bind null
            missingId = 2131362848
            val textView = ViewBindings.findChildViewById<TextView>(view, 2131362848) ?: return@bind null
            missingId = 2131363067
            val pager = ViewBindings.findChildViewById<ViewPager>(view, 2131363067) ?: return@bind null
            ActivityImageViewerBinding(view as CoordinatorLayout, backButton, textView, pager)
        }
        if (inflated == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        bindContentView(inflated)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The background starts fully opaque while the root itself is set transparent, then the
        // open fade starts with the scale effect only if animateOnOpen is true.
        setBackgroundAlpha(1f)
        val root = (requireBinding() as ActivityImageViewerBinding).root
        applyInsetsListener(root, 7, InsetsPaddingListener(13, this))

        (requireBinding() as ActivityImageViewerBinding).root.alpha = 0f
        animateVisibility(visible = true, withScale = animateOnOpen.value as Boolean)

        // Below API 26 the viewer is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        imageAdapter = ImagePagerAdapter(this, this, images)
        (requireBinding() as ActivityImageViewerBinding).pager.adapter = imageAdapter
        (requireBinding() as ActivityImageViewerBinding).pager.setCurrentItem(startIndex.value as Int)
        (requireBinding() as ActivityImageViewerBinding).pager.addOnPageChangeListener(
            PageChangeListener(this)
        )
        val binding = requireBinding() as ActivityImageViewerBinding
        binding.textView.apply {
            // The counter is hidden for zero or one image. It is 1-based, so start index 0 of 5
            // images shows "1 / 5".
            isGone = (images.size <= 1)
            text = "${startIndex.value as Int + 1} / ${images.size}"
            setTextColor(ThemeColors.withAlpha(0.5f, Color.WHITE))
        }
        binding.backButton.apply {
            // 0xcc is 204 of 255, so the back icon is about 80% opaque white.
            iconTint = ColorStateList.valueOf(Color.WHITE).withAlpha(0xcc)
            setOnClickListener(ClickDispatcher(18, this@ImageViewerActivity))
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so allowsFinishOnBack has no adapter to work on after
        // this point.
        imageAdapter = null
        super.onDestroy()
    }

    public companion object {

        public const val NO_FLAGS: Int = 0

    }

}
