package screen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The navigator's screen keyed by [tag] whose fragment [create] builds; with [clearContainer]
 * false the fragment is added over the current one instead of replacing it.
 */
fun ValueListener(tag: String, create: Creator<FragmentFactory, Fragment>, clearContainer: Boolean): FragmentScreen =
    FragmentScreen(tag, clearContainer, create)
