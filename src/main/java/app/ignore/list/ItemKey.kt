package app.ignore.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.EmptyBinding
import app.ui.binding.IgnoredUserBinding
import app.ui.binding.LoadingBinding

/**
 * The view bindings of the ignore list's rows (AdapterFactory): FIRST an ignored user, SECOND the
 * row of an empty or failed list, THIRD and FOURTH the loading rows.
 */
class ItemKey private constructor(private val kind: Int) : (LayoutInflater, ViewGroup) -> Any {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any = when (kind) {
        0 -> IgnoredUserBinding.inflate(inflater, parent)
        1 -> EmptyBinding.inflate(inflater, parent)
        else -> LoadingBinding.inflate(inflater, parent)
    }

    companion object {
        @JvmField val FIRST = ItemKey(0)
        @JvmField val SECOND = ItemKey(1)
        @JvmField val THIRD = ItemKey(2)
        @JvmField val FOURTH = ItemKey(3)
    }
}
