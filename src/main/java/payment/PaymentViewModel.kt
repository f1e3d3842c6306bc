package payment

import androidx.lifecycle.ViewModel
import app.events.UiEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import ru.quasavia.sdk.configuration.PaymentConfiguration

/** The main screen's payment state: its effects start the SDK's payment flow. */
class PaymentViewModel : ViewModel() {

    private val effectChannel = Channel<UiEvent>(Channel.BUFFERED)

    /** Has the main screen launch the payment SDK with [configuration]. */
    fun startPayment(configuration: PaymentConfiguration) {
        effectChannel.trySend(StartPaymentEffect(configuration))
    }

    /** Each effect reaches one collector once. */
    fun effects(): Flow<UiEvent> = effectChannel.receiveAsFlow()
}
