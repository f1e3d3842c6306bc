package ui.base

import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** A screen that sets up the transaction opening [FragmentScreen]s from it (their animations). */
interface BranchActionListener {
    fun applyScreenTransition(screen: FragmentScreen, fragmentTransaction: FragmentTransaction)
}
