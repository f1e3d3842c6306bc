/*
 * Stand-in for BlurView's (eightbitlab.com.blurview) set-up chain, an outside library that Maven
 * Central does not serve. Only the setters the code calls.
 */
package eightbitlab.com.blurview;

public interface BlurViewFacade {

    /** The colour drawn over the blurred background. */
    BlurViewFacade setOverlayColor(int overlayColor);

    /** The blur radius handed to the algorithm. */
    BlurViewFacade setBlurRadius(float radius);
}
