/*
 * Immutable payment view state: status starts as InProcess, while the transaction id, transaction,
 * error message and reason code stay null until set.
 */
package ru.quasavia.sdk.viewmodel

import ru.quasavia.sdk.api.models.QuasaviaTransaction
import ru.quasavia.sdk.ui.dialogs.PaymentTPayStatus

internal data class PaymentTPayViewState(
    val status: PaymentTPayStatus = PaymentTPayStatus.InProcess,
    val transactionId: Long? = null,
    val transaction: QuasaviaTransaction? = null,
    val errorMessage: String? = null,
    val reasonCode: String? = null
) : BaseViewState()
