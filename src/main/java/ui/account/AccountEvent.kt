package ui.account

import ru.zenvavo.client.model.Toast

/** The account screen's fixed messages. */
object AccountEvent {
    /** Shown once the server accepted the new password. */
    @JvmField
    val PASSWORD_CHANGED = Toast(4, "Пароль изменён")
}
