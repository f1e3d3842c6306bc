package pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.helpers.ThemeColors
import app.richtext.RichTextFormatter
import kotlinx.coroutines.launch
import reader.BaseReaderActivity
import theme.ThemeOwner
import units.dp

/**
 * The book reader's page (written from BookReaderActivity, which adds it as its primary
 * fragment): the open chapter's text in a scrolling view, in the reader's theme and font size. It
 * keeps the view model's position and scroll range as it scrolls, and scrolls where it is asked.
 */
class ReaderPageFragment : Fragment(), ThemeOwner {
    private val viewModel get() = (requireActivity() as BaseReaderActivity).viewModel
    private lateinit var scrollView: ScrollView
    lateinit var textView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        textView = TextView(requireContext()).apply { setPadding(dp(16), dp(72), dp(16), dp(96)) }
        scrollView = ScrollView(requireContext()).apply { addView(textView) }
        return scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        textView.textSize = viewModel.settingsStore.state().value.fontSize.toFloat()
        scrollView.setBackgroundColor(viewModel.readerTheme.backgroundColor())
        textView.setTextColor(viewModel.readerTheme.textColor())
        scrollView.setOnScrollChangeListener { _, _, y, _, _ -> viewModel.position = y }
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            textView.text = state?.content?.let { RichTextFormatter.renderJson(RichTextFormatter(requireContext()), it) }
            updateLayout(updateScrollSize = true)
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.scrollRequests.collect { scrollView.scrollTo(0, it) } }
    }

    /** The text in the reader's font size; with [updateScrollSize], the scroll range and position again once laid out. */
    fun updateLayout(updateScrollSize: Boolean) {
        if (view == null) return
        textView.textSize = viewModel.settingsStore.state().value.fontSize.toFloat()
        if (updateScrollSize) scrollView.post {
            viewModel.scrollRange = (textView.height - scrollView.height).coerceAtLeast(0)
            viewModel.position = viewModel.position.coerceIn(0, viewModel.scrollRange)
            scrollView.scrollTo(0, viewModel.position)
        }
    }

    override fun applyTheme(theme: ThemeColors) {
        if (view == null) return
        scrollView.setBackgroundColor(theme.backgroundColor())
        textView.setTextColor(theme.textColor())
    }
}
