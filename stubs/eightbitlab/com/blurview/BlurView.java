/*
 * Stand-in for BlurView (eightbitlab.com.blurview), an outside library that Maven Central does not
 * serve. A plain FrameLayout that blurs nothing; it holds only what the code in the build calls
 * (the inflation constructors). Its blur set-up (setupWith...) comes with the screens that use it.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
