/*
 * Produces, on each invoke, one value a NotificationsFragment takes from its surroundings. In case
 * 0 it wires four column bindings into a NotificationTable with a diff callback. Each binding
 * joins a binder, a type matcher, a delegate and a layout source. These draw on the parent
 * fragment and on the owner's dialog. The result is typed Any, so a caller must cast it to what
 * its case yields: a NotificationTable, an Int or a Fragment.
 */
package app.notifications2

import app.adapter.MultiTypeDiffCallback
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import app.recycler.ItemActionListener
import app.reader.branches.ColumnBinding
import app.ui.adapter2.BindingInflater
import app.ui.adapter2.DelegateFactory
import app.ui.adapter2.ItemTypeMatcher
import app.ui.adapter2.NotificationTable
import app.ui.delegates.ButtonsBinder
import app.ui.delegates2.BoundLambda

/**
 * caseIndex picks the result: 0 builds the notification table, 1 reads the tabId argument, and
 * anything else returns owner.requireParentFragment().
 */
class TabIdGetterLambda(val owner: NotificationsFragment, val caseIndex: Int) : () -> Any {

    /**
     * Nothing is cached: each case-0 call builds a new NotificationTable and new bindings.
     */
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                // Case 0 requires owner.requireParentFragment() to be both a NotificationsFragment2 and an
                // ItemActionListener, or a cast throws ClassCastException.
                val parent = owner.requireParentFragment() as NotificationsFragment2
                val addTextItemLambda = owner.requireParentFragment() as ItemActionListener
                // dialog (the page's RichTextFormatter) must be set before invoke, or the assertion throws.
                val reader = owner.dialog!!
                val diffCallback = MultiTypeDiffCallback(23)
                val labelBinder = BindingInflater.getLabelBinder()
                val boundLambda = BoundLambda(parent, 21, reader)

                // The four ItemTypeMatchers all take 3 as their first argument and differ in the
                // second (2, 0, 3, 1 for label, buttons, footer and text).
                val labelMatcher = ItemTypeMatcher(3, 2)
                val cardFromParent = DelegateFactory.getCardFromParent()
                val labelColumn = ColumnBinding(labelBinder, labelMatcher, boundLambda, cardFromParent)

                val buttonCardBinder = BindingInflater.getButtonCardBinder()
                // The buttons column gets the parent as an ItemActionListener, while the label
                // column's BoundLambda gets it as a NotificationsFragment2 together with the
                // dialog.
                val buttonsBinder = ButtonsBinder(addTextItemLambda, 4)
                val buttonMatcher = ItemTypeMatcher(3, 0)
                val layoutFromParent = DelegateFactory.getLayoutFromParent()
                val buttonColumn = ColumnBinding(buttonCardBinder, buttonMatcher, buttonsBinder, layoutFromParent)

                val footerBinder = BindingInflater.getFooterBinder()
                val defaultDelegate = DelegateFactory.getDefaultDelegate()
                val footerMatcher = ItemTypeMatcher(3, 3)
                val imageFromParent = DelegateFactory.getImageFromParent()
                val footerColumn = ColumnBinding(footerBinder, footerMatcher, defaultDelegate, imageFromParent)

                val textBinder = BindingInflater.getTextBinder()
                val delegateWithClick = DelegateFactory.getDelegateWithClick()
                val textMatcher = ItemTypeMatcher(3, 1)
                val layoutFromParentAlt = DelegateFactory.getLayoutFromParentAlt()
                val textColumn = ColumnBinding(textBinder, textMatcher, delegateWithClick, layoutFromParentAlt)

                NotificationTable(diffCallback, arrayOf<AdapterDelegate<*>>(labelColumn, buttonColumn, footerColumn, textColumn))
            }
            // requireArguments throws IllegalStateException when the fragment has no arguments,
            // and a missing tabId key reads as 0.
            1 -> owner.requireArguments().getInt("tabId")
            else -> owner.requireParentFragment()
        }
    }
}
