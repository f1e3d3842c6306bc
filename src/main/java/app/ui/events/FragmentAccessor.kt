package app.ui.events

import androidx.fragment.app.Fragment

/**
 * Kinds 1 and 11 return s0(), 2 and 12 return T(), 3 and 13 return S(). Every other kind returns
 * the fragment itself.
 */
class FragmentAccessor(
    private val kind: Int,
    private val fragment: Fragment
) : Function0<Any> {
    override fun invoke(): Any  {
        return when (kind) {
            0 -> fragment
            1 -> fragment.E1().s0()
            2 -> fragment.E1().T()
            3 -> fragment.E1().S()
            4 -> fragment
            5 -> fragment
            6 -> fragment
            7 -> fragment
            8 -> fragment
            9 -> fragment
            10 -> fragment
            11 -> fragment.E1().s0()
            12 -> fragment.E1().T()
            13 -> fragment.E1().S()
            14 -> fragment
            else -> fragment
        }
    }

}
