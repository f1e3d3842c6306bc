/*
 * Stand-in for BlurView (eightbitlab.com.blurview), an outside library that Maven Central does not
 * serve. A plain FrameLayout that blurs nothing; it holds only what the code in the build calls
 * (the inflation constructors) and the set-up the profile screen calls (setupWith, whose overlay
 * colour it draws under its children; the root's snapshot is not blurred).
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private BlurAlgorithm algorithm;
    private float blurRadius = 16f;
    private int overlayColor;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the blur up over [rootView] with [algorithm]; the returned facade sets its colour and radius. */
    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        setWillNotDraw(false);
        return new BlurViewFacade() {
            @Override
            public BlurViewFacade setOverlayColor(int color) {
                overlayColor = color;
                invalidate();
                return this;
            }

            @Override
            public BlurViewFacade setBlurRadius(float radius) {
                blurRadius = radius;
                invalidate();
                return this;
            }
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (algorithm != null) canvas.drawColor(overlayColor);
        super.dispatchDraw(canvas);
    }
}
