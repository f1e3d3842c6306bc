package reader

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import app.events.UiEvent
import bookreader.BookReaderContentBinding
import bookreader.BookReaderUiState
import bookreader.BookReaderViewModel
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import handlers.OnBackPressedHandler
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.ui.reader.book.BookReaderBinding
import ui.base.BaseActivity

/**
 * The base of the book reader (written from BookReaderActivity, its one subclass): the screen of
 * [BookReaderBinding] with the subclass's [contentBinding] in its content, the bars' buttons
 * joined to the subclass's actions, the view model's events handed to [handleEvent], and back
 * handled by [backHandler].
 */
abstract class BaseReaderActivity : BaseActivity() {
    abstract val viewModel: BookReaderViewModel
    abstract val contentBinding: BookReaderContentBinding
    abstract val backHandler: OnBackPressedHandler

    /** 1 for a dark reader theme (night resources), 0 for a light one. */
    abstract val nightMode: Int

    /** Whether the content is laid out under the system bars. */
    abstract val isEdgeToEdge: Boolean

    /** Opens screens (the chapter list) over the content. */
    val navigator by lazy { ScreenNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        delegate.localNightMode = if (nightMode == 1) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, !isEdgeToEdge)
        val readerBinding = BookReaderBinding.inflate(layoutInflater)
        bindContentView(readerBinding)
        readerBinding.contentContainer.addView(contentBinding.root)
        readerBinding.appBar.root.setNavigationOnClickListener { finish() }
        readerBinding.appBar.appBarBinding.buttonChapters.setOnClickListener { openChapters() }
        readerBinding.appBar.reportButton.setOnClickListener {
            viewModel.uiState.value?.chapter?.let { showReportDialog(it.id) }
        }
        readerBinding.appBar.optionsButton.setOnClickListener { showSettingsSheet() }
        readerBinding.bottomBar.chaptersButton.setOnClickListener { openChapters() }
        readerBinding.bottomBar.settingsButton.setOnClickListener { showSettingsSheet() }
        onBackPressedDispatcher.addCallback(this, backHandler)
        lifecycleScope.launch { viewModel.events.receiveAsFlow().collect { handleEvent(it) } }
    }

    /** The title and the open chapter in the app bar. */
    fun setUiState(state: BookReaderUiState?) {
        val appBar = (binding as BookReaderBinding).appBar.appBarBinding
        appBar.textViewTitle.text = viewModel.readerArgs.media.name
        appBar.textViewSubtitle.text = state?.let { getString(R.string.entity_number, it.chapter.volume, it.chapter.number) }
    }

    abstract fun handleEvent(event: UiEvent)

    abstract fun openChapters()

    abstract fun showSettingsSheet()

    abstract fun loadPreviousChapter()

    abstract fun loadNextChapter()

    abstract fun showReportDialog(id: Long)

    /** Cicerone's navigator of the reader: its screens are added over the content. */
    class ScreenNavigator(activity: BaseReaderActivity) : AppNavigator(activity, R.id.content_container) {
        fun navigate(screen: Screen) = applyCommands(arrayOf(Forward(screen)))
    }
}
