package ru.quasavia.sdk.viewmodel

import androidx.activity.result.ActivityResultCallback
import payment.PaymentLauncher
import ru.quasavia.sdk.configuration.PaymentResult

/** The payment SDK's result callbacks, chosen by [branch]: 1 hands the answer to a [PaymentLauncher]. */
class a_2(val branch: Int, val target: Any) : ActivityResultCallback<PaymentResult> {

    override fun onActivityResult(result: PaymentResult) {
        when (branch) {
            1 -> (target as PaymentLauncher).onResult(result)
            else -> throw IllegalArgumentException("no payment callback branch $branch")
        }
    }
}
