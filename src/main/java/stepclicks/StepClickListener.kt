package stepclicks

import android.view.View
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity

/** Selects the source of the setup screen's button at [index] (branch 0). */
class StepClickListener(
    val activity: SetupActivity,
    val index: Int,
    val source: SourceType,
    val branch: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (branch != 0) throw IllegalArgumentException("no step click branch $branch")
        // updateSelection highlights the button at selectedIndex, so the index is set first.
        activity.selectedIndex = index
        activity.updateSelection(source)
    }
}
