package app.people

import android.support.v4.media.session.a_2

/** A [ParentFragment] laid out as a grid of cover cards, as many columns as the screen's width holds. */
abstract class GridParentFragment<VM : PeopleListViewModel> : ParentFragment<VM>() {

    /** The width of a column: setupGrid fits as many of them as the screen holds. */
    override fun spanCount() = a_2.u(166)
}
