/*
 * Stand-in for BlurView's (eightbitlab.com.blurview) blur algorithm interface, an outside library
 * that Maven Central does not serve. Only the member the code calls: blurring a bitmap.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {

    /** Blurs [bitmap] by [blurRadius] and returns the blurred bitmap (the same one, if it can). */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
