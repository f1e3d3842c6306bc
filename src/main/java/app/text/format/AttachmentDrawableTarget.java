/*
 * Glide target that places an attachment image into a spannable at a fixed index once loading
 * ends. On success the bitmap is wrapped, sized through SpanFormatter.fitImageBounds and inserted.
 * On failure it inserts a rounded, theme-colored box sized from the attachment's known dimensions.
 * When those dimensions are unknown, it inserts a small spinning progress ring instead. Clearing
 * does nothing, so an inserted span stays in place.
 */
package app.text.format;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import app.attachment2.AttachmentState;
import app.helpers.ThemeColors;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableStringBuilder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import ru.zenvavo.client.formatting.json.model.AttachmentData;

public final class AttachmentDrawableTarget extends CustomTarget<Bitmap> {
    public final AttachmentState attachment;
    public final int index;
    public final SpanFormatter host;
    public final SpannableStringBuilder spannable;

    public AttachmentDrawableTarget(SpanFormatter host, AttachmentState attachment, SpannableStringBuilder spannable, int index) {
        super();
        this.host = host;
        this.attachment = attachment;
        this.spannable = spannable;
        this.index = index;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;

        SpanFormatter host = this.host;
        // The resources come from the formatter's context, so the drawable is scaled for that
        // context's display density.
        BitmapDrawable drawable = new BitmapDrawable(host.getFormatter().getContext().getResources(), bitmap);
        int attachmentWidth = bitmap.getWidth();
        int attachmentHeight = bitmap.getHeight();
        // Bounds are fitted from the decoded bitmap's own pixel size, not from the size recorded
        // in the attachment data.
        SpanFormatter.fitImageBounds(host, attachment, drawable, attachmentWidth, attachmentHeight);
        SpanFormatter.insertImageSpan(host, spannable, drawable, index);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        AttachmentData attachment = this.attachment.getAttachment();
        SpanFormatter host = this.host;

        int index = this.index;
        SpannableStringBuilder spannable = this.spannable;
        int width = attachment.getWidth();
        // Both dimensions must be positive. A zero or negative width or height falls through to
        // the progress ring, since no box size can be derived.
        if (width > 0 && attachment.getHeight() > 0) {
            // Placeholder of the known size while the image failed to load
            float v = android.support.v4.media.session.a_2.u(4);
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
            // so every corner gets the same rounding.
            float[] roundRadii = new float[]{v, v, v, v, v, v, v, v};
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(roundRadii, null, null));
            shapeDrawable.getPaint().setColor(ThemeColors.resolveColor(host.getFormatter().getContext(), 2130968862));
            
            int attachmentWidth = this.attachment.getAttachment().getWidth();
            int attachmentHeight = this.attachment.getAttachment().getHeight();
            // The placeholder is fitted like a real image, so the text keeps the layout it would
            // have had if the load had succeeded.
            SpanFormatter.fitImageBounds(host, this.attachment, shapeDrawable, attachmentWidth, attachmentHeight);
            SpanFormatter.insertImageSpan(host, spannable, shapeDrawable, index);
        }
        else {
            CircularProgressDrawable loadingDrawable = new CircularProgressDrawable(host.getFormatter().getContext());
            loadingDrawable.setStyle(CircularProgressDrawable.DEFAULT);
            loadingDrawable.setColorSchemeColors(ThemeColors.resolveColor(host.getFormatter().getContext(), 2130968720));
            // With no attachment size to fit, the ring gets fixed square bounds of the same value
            // on both sides.
            loadingDrawable.setBounds(0, 0, android.support.v4.media.session.a_2.u(20), android.support.v4.media.session.a_2.u(20));

            // The ring's center radius is set before the redraw.
            loadingDrawable.setCenterRadius(android.support.v4.media.session.a_2.s(7.0f));
            loadingDrawable.invalidateSelf();

            loadingDrawable.setStrokeWidth(android.support.v4.media.session.a_2.s(1.5f));
            // The spin animation is started before insertion, so the ring is already moving when
            // the span appears.
            loadingDrawable.start();
            SpanFormatter.insertImageSpan(host, spannable, loadingDrawable, index);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {}

}
