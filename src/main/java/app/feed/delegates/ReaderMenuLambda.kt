/*
 * Sets up the reader's chapter-end list item. invoke takes the view holder, builds a fresh like
 * state, and wires the like button, the two back targets and the gesture listener. When touch is
 * false it also inserts a banner ad into the content layout. It ends by registering
 * ChapterContentBinder on the holder. The companion's bindLikes redraws the like count and icon
 * from the holder's current ChapterItem, so it can run again on each rebind.
 */
package app.feed.delegates

import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import android.widget.LinearLayout
import app.anim.Interpolators
import anim.AnimatorListener as LikeAnimatorListener
import app.chapter.ui.AdSizeFactory
import app.chapter.ui.ReaderDialogClickListener as BackClickListener
import app.chapter.ui.ChapterContentBinder
import app.chapter.ui.LikeClickListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import app.ui.binding.ChapterBinding as ItemReaderChapterEndBinding
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import app.ui.reader.ChapterItem
import app.listing2.TouchEventListener as ReaderGestureListener
import ru.zenvavo.ui.reader.ReaderActivity
import app.helpers.ThemeColors

// [paging] selects the behaviour: 0 and 2 handle a popup menu choice, 1 and 3 install
// the menu click listener, any other value binds the chapter end item.
class ReaderChapterDelegates2 : Lambda<Any>, (Any?) -> Any {
    val paging: Int
    /**
     * touch picks between two layouts: when true, the like button takes the other visibility
     * value, a top margin of 80 is passed instead of 60, and no banner is added.
     */
    val touch: Boolean
    /**
     * The chapter-end branch casts mgr to LifecycleOwner, strutsBeanlib to ReaderGestureListener
     * and rewindSec to ReaderActivity, so callers must pass those types.
     */
    val mgr: Any?
    val strutsBeanlib: Any?
    val rewindSec: Any?

    constructor(paging: Int, mgr: Any?, strutsBeanlib: Any?, rewindSec: Any?, touch: Boolean) : super(1) {
        this.paging = paging
        this.touch = touch
        this.mgr = mgr
        this.strutsBeanlib = strutsBeanlib
        this.rewindSec = rewindSec
    }

    override fun invoke(obj: Any?): Any {
        when (paging) {
            // kinds 0-3 (the reviews' and the chapter comments' popup menus): in ReaderMenuLambdaPending.kt
            else -> {
                // obj must be the chapter-end holder, because the binding cast below depends on
                // it.
                val holder = obj as AdapterDelegateViewBindingViewHolder<ChapterItem, *>
                // Each invoke makes a new state starting at false, and the same instance goes to
                // both a_2.i and LikeClickListener so they share one value.
                val liked = MutableLiveData(false)
                val binding = holder.binding as ItemReaderChapterEndBinding
                val buttonLike = binding.buttonLike
                buttonLike.visibility = if (!touch) 0 else 8
                a_2.i(buttonLike, liked, mgr as LifecycleOwner)
                val activity = rewindSec as ReaderActivity
                buttonLike.setOnClickListener(LikeClickListener(activity, holder, liked, 0))
                val linearLayoutBack = binding.linearLayoutBack
                val params = linearLayoutBack.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = a_2.u(if (touch) 80 else 60)
                // Reassigning layoutParams, rather than only mutating them, makes the view apply
                // the new top margin.
                linearLayoutBack.layoutParams = params
                val frameLayoutBack = binding.frameLayoutBack
                a_2.e(frameLayoutBack, 0.0f, null, 0.0f, 7)
                val layoutBackToPreview = binding.layoutBackToPreview
                a_2.e(layoutBackToPreview, 0.0f, null, 0.0f, 7)
                // Both back targets share one listener class; its last argument, 0 or 1, tells
                // them apart.
                frameLayoutBack.setOnClickListener(BackClickListener(holder, activity, 0))
                layoutBackToPreview.setOnClickListener(BackClickListener(holder, activity, 1))
                if (!touch) {
                    val context = holder.context
                    val widthPixels = context.resources.displayMetrics.widthPixels
                    val margin = a_2.u(20)
                    val content = binding.contentLayout
                    // The ad width is the screen width less the padding plus margin on each side;
                    // for example, 1080 - (40 + 50) * 2 = 900 pixels.
                    val adSize = AdSizeFactory.create(widthPixels - (content.paddingStart + margin) * 2, context, true)
                    val adView = BannerAdView(context)
                    adView.setAdSize(adSize)
                    val adParams = LinearLayout.LayoutParams(-1, -2)
                    adParams.topMargin = a_2.u(25)
                    adParams.marginStart = a_2.u(20)
                    adParams.marginEnd = a_2.u(20)
                    // Index 2 places the ad third among the content children, so contentLayout
                    // must already hold at least two children or addView throws.
                    content.addView(adView, 2, adParams)
                    adView.setAdUnitId("YOUR_AD_UNIT_ID")
                    adView.loadAd(AdRequest.Builder().build())
                }
                a_2.a(buttonLike, 0.97f, 0.0f, false, 6)
                binding.readerGestureLayout.readerGestureListener = strutsBeanlib as ReaderGestureListener
                binding.rootLayout.layoutDirection = 0
                // Binding is registered last, after every listener and layout change above is in
                // place.
                holder.bind(ChapterContentBinder(holder, touch, activity, 0))
                // Unit is returned to satisfy the Any result of the function type.
                return Unit
            }
        }
    }

    companion object {
        // Shows the like count and state; a liked state plays a short scale animation.
        @JvmStatic
        fun bindLikes(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
            val binding = holder.binding as ItemReaderChapterEndBinding
            val textLikes = binding.textLikes
            val context = holder.context
            // The page value of the ChapterItem fills the string's format argument.
            textLikes.text = context.getString(2131952548, (holder.item as ChapterItem).page)
            val imageLike = binding.imageLike
            // Holders are reused, so any scale animation still running from an earlier bind is
            // cleared before the icon is reset.
            imageLike.clearAnimation()
            // A progress of exactly 1 selects the liked icon and tint; any other value selects the
            // unliked pair.
            imageLike.setImageResource(if ((holder.item as ChapterItem).progress == 1) 2131231074 else 2131231073)
            imageLike.imageTintList = ColorStateList.valueOf(
                ThemeColors.resolveColor(context, if ((holder.item as ChapterItem).progress == 1) 2130969727 else 2130969959)
            )
            if ((holder.item as ChapterItem).progress != 1) {
                return
            }
            // The icon grows to 1.35 times its size over 200 ms, and the listener receives the
            // animator, the value 1 and the binding.
            val animator = imageLike.animate().scaleX(1.35f).scaleY(1.35f).setInterpolator(Interpolators.DEFAULT)
                .setDuration(200L)
            animator.setListener(LikeAnimatorListener(animator, 1, binding))
            animator.start()
        }
    }
}
