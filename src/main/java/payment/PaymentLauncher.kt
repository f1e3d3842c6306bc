package payment

import androidx.activity.result.ActivityResultLauncher
import notice.NoticeBus
import purchase.PurchaseEffect
import ru.quasavia.sdk.configuration.PaymentConfiguration
import ru.quasavia.sdk.configuration.PaymentResult

/** Holds the payment SDK's launcher of the current main screen and passes its answers on. */
class PaymentLauncher {

    lateinit var launcher: ActivityResultLauncher<PaymentConfiguration>

    /** Each answer is shown once, by the main screen that collects [NoticeBus.effects]. */
    fun onResult(result: PaymentResult) {
        NoticeBus.effects.tryEmit(PurchaseEffect(result.isPaid))
    }
}
