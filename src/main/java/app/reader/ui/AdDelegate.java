/*
 * Sets up each compact chapter item holder in an adapter-delegates list. invoke first handles the
 * captured flag: when it is false, it sizes a banner ad from the screen and root width, inserts it
 * into the root and shows the like button. It then wires the like, back and back-to-preview clicks
 * to the captured callback and registers ChapterContentBinder for item binding. The static
 * bindLikeState refreshes the count text and like icon from the holder's current ChapterItem, and
 * pops the icon when that item is liked.
 */
package app.reader.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import anim.AnimatorListener;
import app.anim.Interpolators;
import app.chapter.ui.ChapterContentBinder;
import app.chapter.ui.LikeClickListener;
import app.helpers.ThemeColors;
import app.listing2.Identifiable;
import app.ui.binding.ChapterCompactBinding;
import app.ui.reader.CallbackClickListener;
import app.ui.reader.ChapterItem;
import com.google.android.material.card.MaterialCardView;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdDelegate extends Lambda implements Function1 {
    public final boolean $showAd;
    public final LifecycleOwner $lifecycleOwner;
    public final Identifiable $callback;

    public AdDelegate(boolean showAd, LifecycleOwner lifecycleOwner, Identifiable callback) {
        super(1);
        this.$showAd = showAd;
        this.$lifecycleOwner = lifecycleOwner;
        this.$callback = callback;
    }

    /**
     * It reads the item again on every call, so it follows the latest page and progress. Progress
     * 1 selects the first icon and tint attribute, and any other value selects the second. Only
     * progress 1 goes on to the animation.
     */
    public static final void bindLikeState(com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder holder) {
        ChapterCompactBinding binding = (ChapterCompactBinding) holder.getBinding();
        TextView textCount = binding.textCount;
        Object[] formatArgs = {((ChapterItem) holder.getItem()).getPage()};
        Context context = holder.getContext();
        textCount.setText(context.getString(2131952548, formatArgs));
        ImageView imageLike = binding.imageLike;
        // Cancels any pop still running from an earlier call before the icon is reset.
        imageLike.clearAnimation();
        imageLike.setImageResource(((ChapterItem) holder.getItem()).getProgress() == 1 ? 2131231074 : 2131231073);
        imageLike.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(context, ((ChapterItem) holder.getItem()).getProgress() == 1 ? 2130969727 : 2130969959)));
        if (((ChapterItem) holder.getItem()).getProgress() != 1) {
            return;
        }
        // Short pop of the like icon once the item is liked
        ViewPropertyAnimator animator = imageLike.animate().scaleX(1.35F).scaleY(1.35F).setInterpolator(Interpolators.DEFAULT)
                .setDuration(200L);
        animator.setListener(new AnimatorListener(animator, 2, binding));
        animator.start();
    }

    @Override
    public final Object invoke(Object value) {
        com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder holder = (com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder) value;
        // Each holder gets one flag that starts false. The same instance goes to the observer
        // setup and to the like click listener below, so both work on shared state.
        androidx.lifecycle.MutableLiveData likeJustAnimated = new androidx.lifecycle.MutableLiveData(Boolean.FALSE);
        boolean showAd = this.$showAd;
        ChapterCompactBinding binding = (ChapterCompactBinding) holder.getBinding();
        if (!showAd) {
            Context context = holder.getContext();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenHeightDp = kotlin.math.MathKt.roundToInt(displayMetrics.heightPixels / displayMetrics.density);
            // Example: a root width of 0 on a 1080 px wide screen at density 3.0 falls back to
            // 1080 / 3 = 360 dp.
            int containerWidth = binding.root.getWidth();

            // Если ширина не определена, берём ширину экрана как fallback
            int containerWidthDp = kotlin.math.MathKt.roundToInt((containerWidth == 0 ? context.getResources().getDisplayMetrics().widthPixels : containerWidth)
                    / context.getResources().getDisplayMetrics().density);

            // Example: a 2400 px tall screen at density 3.0 is 800 dp, so the inline banner may be
            // at most (int) (800 * 0.4f) = 320 dp tall.
            BannerAdSize adSize = BannerAdSize.inlineSize(
                    context,
                    containerWidthDp,
                    (int) (screenHeightDp * 0.4f)
            );

            BannerAdView bannerAdView = new BannerAdView(context);
            bannerAdView.setAdSize(adSize);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.topMargin = android.support.v4.media.session.a_2.u(25);

            // Index 2 places the banner after the root's first two children. ViewGroup.addView
            // throws if the root has fewer than two children at this point.
            binding.root.addView(bannerAdView, 2, params);

            bannerAdView.setAdUnitId("R-M-XXXXXXX-X");
            // This runs once per invoke, apart from the item binder registered at the end. Each
            // holder set up with the flag off therefore builds and requests its own banner.
            bannerAdView.loadAd(new AdRequest.Builder().build());

        }

        MaterialCardView buttonLike = binding.buttonLike;
        // Follows the same flag as the banner: visible when the flag is false, gone otherwise.
        buttonLike.setVisibility(!showAd ? View.VISIBLE : View.GONE);

        android.support.v4.media.session.a_2.i(buttonLike, likeJustAnimated, this.$lifecycleOwner);

        buttonLike.setOnClickListener(new LikeClickListener(this.$callback, holder, likeJustAnimated, 1));

        FrameLayout frameLayoutBack = binding.frameLayoutBack;
        android.support.v4.media.session.a_2.e(frameLayoutBack, 0.0f, null, 0.0f, 7);

        ConstraintLayout layoutBackToPreview = binding.layoutBackToPreview;
        android.support.v4.media.session.a_2.e(layoutBackToPreview, 0.0f, null, 0.0f, 7);

        // Both listeners share the callback and differ only in their trailing number, 1 or 2.
        frameLayoutBack.setOnClickListener(new CallbackClickListener(this.$callback, 1));
        layoutBackToPreview.setOnClickListener(new CallbackClickListener(this.$callback, 2));

        android.support.v4.media.session.a_2.a(buttonLike, 0.97f, 0.0f, true, 2);

        // Item-dependent work is registered here and runs on each bind, with the same flag and
        // callback.
        holder.bind(new ChapterContentBinder(holder, showAd, this.$callback, 1));
        return Unit.INSTANCE;
    }
}
