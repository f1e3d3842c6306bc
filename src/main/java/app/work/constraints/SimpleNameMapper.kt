/*
 * Maps a constraint controller to the simple name of its runtime class, as a function object.
 */
package app.work.constraints

import androidx.work.impl.constraints.controllers.BaseConstraintController as ConstraintController

object SimpleNameMapper :
    Function1<ConstraintController<*>, String> {
    override fun invoke(
        controller: ConstraintController<*>,
    ): String =
        controller::class.java.simpleName
}
