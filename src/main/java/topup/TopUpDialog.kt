/*
 * Shows a confirmation dialog for topping up the balance. Pressing pay hands a freshly built
 * PaymentConfiguration to the activity-scoped PaymentViewModel, while cancel only dismisses the
 * dialog.
 */
package topup

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import payment.PaymentViewModel
import ru.quasavia.sdk.configuration.PaymentConfiguration
import ru.zenvavo.R

/** Asks whether to top up the balance; yes starts the payment SDK's flow through the main screen. */
class TopUpDialog : DialogFragment() {

    /**
     * Scoped to the host activity, so the view model outlives this dialog once pay dismisses it.
     */
    private val paymentViewModel: PaymentViewModel by activityViewModels()

    /**
     * Built again each time the dialog is recreated, including after configuration changes.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.main_top_up_title)
            .setMessage(R.string.main_top_up_message)
            .setPositiveButton(R.string.main_top_up_pay) { _, _ -> paymentViewModel.startPayment(PaymentConfiguration()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
