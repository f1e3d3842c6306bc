/*
 * Shows a one-button dialog with a message chosen by the purchase effect's paid flag.
 */
package ext

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import purchase.PurchaseEffect
import ru.zenvavo.R

object ViewExtensions {

    /** Tells the user how the payment ended. */
    @JvmStatic
    fun showPurchase(activity: Activity, effect: PurchaseEffect) {
        // The OK button has a null listener, so it only dismisses the dialog.
        MaterialAlertDialogBuilder(activity)
            .setMessage(if (effect.paid) R.string.main_purchase_paid else R.string.main_purchase_unpaid)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
