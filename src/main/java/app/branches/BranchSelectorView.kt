package app.branches

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The download sheet's branch choice: [selected] is the chosen branch's position. */
class BranchSelectorView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var selected = 0
}
