package app.text;

import android.graphics.Typeface;

/** Size (pixels), color and typeface that a piece of drawn text takes. */
public final class TextStyle {
    public final float textSize;
    public final int color;
    public final Typeface typeface;

    public TextStyle(float textSize, int color, Typeface typeface) {
        this.textSize = textSize;
        this.color = color;
        this.typeface = typeface;
    }
}
