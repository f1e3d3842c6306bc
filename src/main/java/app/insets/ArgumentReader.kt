/*
 * Supplies one TeamFragment value per call, picked by index: 0 to 2 return strings, 3 a PointInfo,
 * and any other index the Team list.
 */
package app.insets

import android.os.Build
import app.ui.helpers.getParcelableCompat
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.PointInfo

class ArgumentReader(
	val fragment: TeamFragment,
	val index: Int,
) : Function0<Any?> {
	override fun invoke(): Any? {
		return when (index) {
			0 -> fragment.F1().getString("about")
			1 -> fragment.F1().getString("createdAt")
			2 -> fragment.F1().getString("gender")
			3 -> getParcelableCompat(fragment.F1(), "pointInfo", PointInfo::class.java) as PointInfo?
			else -> {
				val bundle = fragment.F1()
				// From API 34 the class-typed overload is used; older levels take the deprecated
				// untyped one.
				if (Build.VERSION.SDK_INT >= 34) {
					bundle.getParcelableArrayList("teams", Team::class.java)
				} else {
					@Suppress("DEPRECATION")
					bundle.getParcelableArrayList<Team>("teams")
				}
			}
		}
	}
}
