package payment

import app.events.UiEvent
import ru.quasavia.sdk.configuration.PaymentConfiguration

/** Starts the payment SDK's flow with [configuration]. */
class StartPaymentEffect(val configuration: PaymentConfiguration) : UiEvent
