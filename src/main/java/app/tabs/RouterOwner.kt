package app.tabs

import com.github.terrakok.cicerone.Router

/** A fragment that hosts screens and owns the Cicerone router they navigate with. */
interface RouterOwner {
    val navigator: Router
}
