/*
 * Stand-in for BlurView's (eightbitlab.com.blurview) RenderEffectBlur, an outside library that
 * Maven Central does not serve. As in the library, blur() hands the bitmap back unchanged: on API 31
 * and up the blur is a render effect applied when drawing, not a change to the bitmap.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public class RenderEffectBlur implements BlurAlgorithm {

    public RenderEffectBlur() {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }
}
