/*
 * Lays a profile's list out horizontally. After each layout pass it shows the right button only
 * while the list can still scroll right and the left button only while it can scroll left, and
 * hides each button otherwise.
 */
package ru.zenvavo.ui.team

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ProfileBinding
import app.folders.sync.ProfileFragment

class TeamLayoutManager(private val binding: ProfileFragment) :
    LinearLayoutManager(binding.requireContext(), LinearLayoutManager.HORIZONTAL, false) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        binding.binding.buttonRight.visibility =
            if ((binding.binding as ProfileBinding).recyclerView.canScrollHorizontally(1)) View.VISIBLE
            else View.GONE
        (binding.binding as ProfileBinding).buttonLeft.visibility =
            if ((binding.binding as ProfileBinding).recyclerView.canScrollHorizontally(-1)) View.VISIBLE
            else View.GONE
    }
}
