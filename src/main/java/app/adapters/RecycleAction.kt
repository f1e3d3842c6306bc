package app.adapters

import app.ui.binding.GridMediaBinding
import com.bumptech.glide.Glide
import delegates.DelegateViewHolder

/** A recycled row's clean-up; [kind] 1, a collection row, drops its three covers' loads. */
class RecycleAction(private val holder: DelegateViewHolder, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val binding = holder.binding as GridMediaBinding
        listOf(binding.imageOne, binding.imageTwo, binding.imageThree).forEach { Glide.with(it).clear(it) }
    }
}
