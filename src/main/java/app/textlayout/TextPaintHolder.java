/*
 * Builds a fill-style Paint from a TextStyle's size, color and typeface, and pairs it with a new
 * Rect. The text field stays null and textWidth and textHeight stay 0 until something assigns
 * them.
 */
package app.textlayout;

import android.graphics.Paint;
import android.graphics.Rect;

import app.text.TextStyle;

public final class TextPaintHolder {
   public final TextStyle style;
   public final Paint paint;
   public final Rect bounds;
   public String text;
   public float textWidth;
   public float textHeight;

   public TextPaintHolder(TextStyle style) {
      super();
      this.style = style;
      this.bounds = new Rect();
      Paint paint = new Paint(1);
      paint.setTextSize(style.textSize);
      paint.setColor(style.color);
      paint.setTypeface(style.typeface);
      paint.setStyle(Paint.Style.FILL);
      this.paint = paint;
   }
}
