package purchase

import app.events.UiEvent

/** The payment SDK's answer, shown to the user: [paid] is false when the payment did not go through. */
class PurchaseEffect(val paid: Boolean) : UiEvent
