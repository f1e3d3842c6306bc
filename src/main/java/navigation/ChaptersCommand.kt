package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The reader's chapter list screen keyed by [key]: the navigator's screen of screen.ValueListener. */
fun ChaptersCommand(key: String, creator: Creator<FragmentFactory, Fragment>, clearContainer: Boolean): FragmentScreen =
    screen.ValueListener(key, creator, clearContainer)
