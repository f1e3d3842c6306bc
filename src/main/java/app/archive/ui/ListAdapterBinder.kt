package app.archive.ui

import android.support.v4.media.session.a_2
import com.google.android.material.button.MaterialButton
import databinding.ButtonsBinding
import app.navigation.router

/**
 * One callback class whose behaviour depends on kind: 0 wires the button row, and any other value
 * treats the argument as a Boolean loading flag.
 */
class ListAdapterBinder(
    val fragment: ArchiveOptionsFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val holder = value as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as ButtonsBinding
                val button: MaterialButton = binding.materialButton2
                a_2.a(button, 0.97f, 0.78f, false, 4)
                // The options button opens the title's download settings; the other cancels the
                // title's download after the same confirmation the download list asks for, and
                // leaves the screen, whose queue is then gone.
                binding.materialButton2.setOnClickListener { fragment.showOptionsDialog() }
                binding.materialButton.setOnClickListener {
                    val viewModel = fragment.viewModel
                    com.bumptech.glide.d_2.c0(
                        fragment.requireActivity(),
                        "\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435?",
                        2131951755,
                        0,
                        null,
                        {
                            viewModel.downloadManager.cancelDownload(viewModel.downloadKey, viewModel.source)
                            fragment.router().exit()
                        },
                        28
                    )
                }
            }
            else -> {
                // Stop the refresh indicator once loading has finished
                if (!(value as Boolean)) {
                    // The binding getter throws if the view is already gone when a false flag
                    // arrives.
                    val viewBinding = fragment.binding
                    viewBinding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }
}
