package app.ignore.list

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The ignore list's row helpers (AdapterFactory): FIRST, SECOND, FOURTH and SIXTH give a row's
 * parent its LayoutInflater; THIRD and FIFTH set up the loading rows, which take no clicks.
 */
class ItemBinder private constructor(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> LayoutInflater.from((value as ViewGroup).context)
        else -> Unit
    }

    companion object {
        @JvmField val FIRST = ItemBinder(0)
        @JvmField val SECOND = ItemBinder(0)
        @JvmField val THIRD = ItemBinder(1)
        @JvmField val FOURTH = ItemBinder(0)
        @JvmField val FIFTH = ItemBinder(1)
        @JvmField val SIXTH = ItemBinder(0)
    }
}
