/*
 * A single-method callback that receives a MotionEvent through dispatchTouch.
 */
package app.listing2;

import android.view.MotionEvent;

public interface TouchEventListener {
    void dispatchTouch(MotionEvent ev);
}
