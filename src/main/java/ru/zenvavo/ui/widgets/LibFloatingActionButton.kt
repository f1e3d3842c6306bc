/*
 * Extends the Material FloatingActionButton with default style attribute 0 and adds no behavior.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton as FloatingButton

class LibFloatingActionButton(context: Context, attrs: AttributeSet?) : FloatingButton(context, attrs, 0) {

}
