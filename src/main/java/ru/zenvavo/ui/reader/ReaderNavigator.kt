package ru.zenvavo.ui.reader

import com.github.terrakok.cicerone.androidx.AppNavigator
import ru.zenvavo.R

/** Cicerone's navigator of the reader: the screens it opens (comments) go over the pages, into the second container. */
class ReaderNavigator(activity: ReaderActivity) : AppNavigator(activity, R.id.reader_screens_container)
