/*
 * Hosts a book chapter reader whose colours come from a theme stored in app preferences and whose
 * single page fragment is placed in the page container. onCreate resolves the theme, runs the base
 * setup, adds the page fragment, then builds the bottom-bar controls: back and forward chapter
 * buttons and a slider with a progress label. Chapter changes reach the activity as UI events
 * through handleEvent, which updates the navigation buttons. Every re-theme goes through
 * applyTheme, which recolours the bars, the controls and the primary page fragment. Reading
 * progress and history are saved on each pause.
 */
package ru.zenvavo.ui.reader.book

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.edit
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import bookreader.BookReaderContentBinding
import bookreader.BookReaderViewModel
import bookreader.ChapterChangedEvent
import bookreader.ReaderEventHandler
import bookreader.ReaderSettingsEvent
import chapterevents.OpenChapterEvent
import chapters.BookChaptersRequest
import app.helpers.ThemeColors
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import app.events.UiEvent
import flows.collectIn
import handlers.OnBackPressedHandler
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import messages.ShowMessageEvent
import messages.showMessage
import models.BookChapter
import kotlinx.coroutines.Dispatchers
import navigation.ChaptersCommand
import pages.ReaderPageFragment
import prefs.appPreferences
import reader.BaseReaderActivity
import reader.CloseEvent
import report.ReportArgs
import report.ReportDialog
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.feature.core.ui.widgets.MaterialButton
import settings.ReaderSettingsSheet
import theme.CustomReaderTheme
import theme.ReaderTheme
import theme.ThemeOwner
import units.dp
import units.dpF

class BookReaderActivity : BaseReaderActivity(),
    GeneratedComponentManager<Any>,
    ThemeOwner {
    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Also serves as the back-press handler exposed by backHandler.
     */
    private val eventHandler = ReaderEventHandler(this, 0)

    private lateinit var theme: ThemeColors
    private lateinit var themeWrapper: ContextThemeWrapper

    override val viewModel: BookReaderViewModel by viewModels()

    override val contentBinding: BookReaderContentBinding by lazy {
        BookReaderContentBinding.inflate(layoutInflater)
    }

    override val backHandler: OnBackPressedHandler get() = eventHandler

    private var viewModelHolder: SavedStateHandleHolder? = null

    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val componentLock = Any()
    private var injected = false

    init {
        addOnContextAvailableListener {
            injectIfNecessary()
        }
    }

    // Lazily creates the Hilt component manager of this activity.
    fun componentManager(): ActivityComponentManager {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the check inside the lock stops two threads from each creating one; @Volatile makes the
        // finished instance visible across threads.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }

        // Cannot be null here, because the block above assigns it whenever it was missing.
        return componentManager!!
    }

    /**
     * Hilt's activity factory wraps the default factory, so viewModels() can build injected view
     * models.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Named initAfterCreate but runs super.onCreate; onCreate calls it only after the theme field
     * is set.
     */
    private fun initAfterCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The saved-state holder is fetched only when the application is itself a component
        // manager; otherwise viewModelHolder stays null and onDestroy skips clearing it.
        if (application is GeneratedComponentManager<*>) {
            viewModelHolder = componentManager().savedStateHandleHolder
            if (viewModelHolder!!.isInvalid) {
                viewModelHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    private fun injectIfNecessary() {
        // The flag makes injection run once even if the context-available listener fires again.
        if (!injected) {
            injected = true
            (generatedComponent() as BookReaderActivity_GeneratedInjector).injectBookReaderActivity(this)
        }
    }

    override fun applyTheme(theme: ThemeColors) {
        // The base binding is cast to BookReaderBinding; any other binding type would throw here.
        val readerBinding = binding as BookReaderBinding
        // A fresh wrapper is built on each call and kept for the bottom bar and for message popups
        // in handleEvent, so a message shown before the first applyTheme would hit an unset
        // lateinit field.
        themeWrapper = ContextThemeWrapper(this, R.style.Theme_LibApp_Reader)
        readerBinding.layoutRoot.setBackgroundColor(theme.backgroundColor())
        readerBinding.appBar.apply {
            root.setNavigationIconTint(theme.textColor())
            root.setBackgroundColor(theme.appBarColor())
            setBackgroundColor(theme.appBarColor())
            val textColor = theme.textColor()
            val secondaryColor = theme.secondaryTextColor()
            (appBarBinding.textViewTitle as TextView).setTextColor(textColor)
            appBarBinding.textViewSubtitle.setTextColor(secondaryColor)
            (appBarBinding.buttonChapters as MaterialButton).setIconTint(ColorStateList.valueOf(textColor))
            (appBarBinding.buttonReport as MaterialButton).setIconTint(ColorStateList.valueOf(textColor))
            (appBarBinding.buttonOptions as MaterialButton).setIconTint(ColorStateList.valueOf(textColor))
        }
        readerBinding.bottomBar.apply {
            setThemeWrapper(themeWrapper)
            setBarColor(theme.bottomBarColor())
            setColor(theme.textColor())
            // Progress is recomputed from the view model's current position, so re-theming also
            // keeps the bar's progress up to date.
            val progressPercents = viewModel.calculateProgress(viewModel.position)
            setProgress(progressPercents)
        }
        buttonBack.setIconTint(ColorStateList.valueOf(theme.textColor()))
        buttonForward.setIconTint(ColorStateList.valueOf(theme.textColor()))
        window.setNavigationBarColor(theme.backgroundColor())
        // Dark icons are asked for only on light themes, so a dark theme gets light status and
        // navigation bar icons.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !theme.isDark()
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !theme.isDark()

        applyTheme(sliderProgress, theme)
        applyTheme(textViewProgress, theme)

        // A null or non-ThemeOwner primary fragment fails the is check and is skipped.
        supportFragmentManager.primaryNavigationFragment.let {
            if (it is ThemeOwner) {
                it.applyTheme(theme)
            }
        }
    }

    /**
     * Reports 1 for dark themes and 0 otherwise; it reads the lateinit theme, so it is valid only
     * after onCreate assigns it.
     */
    override val nightMode get() = if (theme.isDark()) 1 else 0

    override val isEdgeToEdge get() = true

    private lateinit var buttonBack: MaterialButton
    private lateinit var buttonForward: MaterialButton
    private lateinit var sliderProgress: Slider
    private lateinit var textViewProgress: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The views below are made in the activity's theme: the app's context has no AppCompat theme, which the slider needs.
        val context = this@BookReaderActivity
        val preferences = appPreferences(D1_2.n())
        val theme = preferences.getString("book_reader_theme", null)
        // Unknown or missing theme names fall back to DEFAULT.
        this@BookReaderActivity.theme = when(theme) {
            "banana" -> ReaderTheme.BANANA
            "custom" -> {
                val bg = preferences.getInt("book_reader_background_color", 0)
                val title = preferences.getInt("book_reader_text_color", 0)
                // A custom theme needs both stored colours to be non-zero. For example, background
                // stored but text colour still 0 wipes all three keys synchronously (commit =
                // true) and uses DEFAULT, so the next launch does not try the broken custom theme
                // again.
                if (bg != 0 && title != 0) {
                    CustomReaderTheme(bg, title)
                } else {
                    preferences.edit(commit = true) {
                        remove("book_reader_theme")
                        remove("book_reader_background_color")
                        remove("book_reader_text_color")
                    }
                    ReaderTheme.DEFAULT
                }
            }
            "apelsin" -> ReaderTheme.APELSIN
            "gray" -> ReaderTheme.GRAY
            "lime" -> ReaderTheme.LIME
            "light" -> ReaderTheme.LIGHT
            else -> ReaderTheme.DEFAULT
        }
        // The theme is assigned before this call, so code run inside super.onCreate can already
        // read nightMode.
        initAfterCreate(savedInstanceState)
        viewModel.readerTheme = this@BookReaderActivity.theme

        // The fragment transaction is skipped once the fragment manager is destroyed.
        if (!supportFragmentManager.isDestroyed) {
            supportFragmentManager.commit {
                val fragment = ReaderPageFragment()
                // Being the primary navigation fragment is what lets applyTheme and handleEvent
                // find this page later.
                setPrimaryNavigationFragment(fragment)
                add(R.id.container_pages, fragment, "book_vertical")
            }
        }

        val readerBinding = binding as BookReaderBinding
        val bottomBar = readerBinding.bottomBar
        buttonBack = bottomBar.createButton(R.drawable.more, dp(14))
        buttonForward = bottomBar.createButton(R.drawable.next, dp(14))
        // A 38dp row: the zero-width FrameLayout with weight 1 gives the slider all width left
        // over after the wrap-content progress label.
        val linearLayout = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(38)).apply {
                marginStart = dp(16)
                marginEnd = dp(16)
                topMargin = dp(2)
                bottomMargin = dp(2)
            }
            orientation = LinearLayout.HORIZONTAL

            sliderProgress = Slider(context, null).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                ).apply {
                    // dpF gives a float and toInt truncates, e.g. 1.5dp is 2.25px at density 1.5,
                    // giving 2px.
                    val padding = dpF(1.5f).toInt()
                    topMargin = padding
                }
                tickTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                background = null
                stateListAnimator = null
                haloRadius = 0
                // The track is 3dp high and the thumb 5dp in radius (10dp across), with halo and
                // labels turned off.
                trackHeight = dp(3)
                thumbRadius = dp(5)
                stepSize = 1f
                labelBehavior = LabelFormatter.LABEL_GONE
            }
            textViewProgress = TextView(context).apply {
                textSize = 12f
                gravity = Gravity.CENTER
                val padding = dp(12)
                setPadding(padding, paddingTop, padding, paddingBottom)
            }
            addView(FrameLayout(context).apply {
                addView(sliderProgress)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
            addView(textViewProgress, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Only user drags scroll the reader; values set from code do not scroll again.
        sliderProgress.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                viewModel.scrollToProgress(value)
            }
        }
        buttonBack.setOnClickListener { loadPreviousChapter() }
        buttonForward.setOnClickListener { loadNextChapter() }
        readerBinding.appBar.apply {
            // The options button is hidden, and the report button's end margin is set to 6dp.
            reportButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginEnd = dp(6)
            }
            optionsButton.visibility = View.GONE
        }
        bottomBar.apply {
            buttonsLayout.apply {
                // Back goes first in the buttons row; index -1 appends forward at the end.
                addView(buttonBack, 0)
                addView(buttonForward, -1)
            }
            (buttonsLayout.parent as ViewGroup).addView(linearLayout, 0)
            // Page controls and comments are turned off here, leaving chapter navigation and the
            // slider.
            setPageEnabled(false)
            textViewPage.visibility = View.GONE
            commentsButton.visibility = View.GONE
        }
        viewModel.uiState.observe(this, ::setUiState)
        val settingsState = viewModel.settingsStore.state()
        val settingsFlow = settingsState.asStateFlow()
        // The StateFlow hands its current value to a new collector, so remembering it stops that
        // first emission from re-theming; the first theming happens at the end of onCreate.
        var previousSettings = settingsState.value
        settingsFlow.collectIn(this) { settings ->
            if (settings != previousSettings) {
                previousSettings = settings
                applyTheme(this@BookReaderActivity.theme)
            }
        }

        // Sets the buttons from the view model's current chapters before any ChapterChangedEvent
        // arrives.
        updateNavigationButtons(viewModel.previousChapter, viewModel.nextChapter)
        applyTheme(this@BookReaderActivity.theme)
    }

    override fun handleEvent(event: UiEvent) {
        when(event) {
            is ShowMessageEvent -> {
                // The popup sits the reader message offset plus 8dp up and uses the reader theme
                // wrapper.
                showMessage(
                    (binding as BookReaderBinding).contentContainer,
                    event,
                    resources.getDimension(R.dimen.reader_book_message_offset)
                        + dp(8),
                    themeWrapper = themeWrapper
                )
            }
            is CloseEvent -> finish()
            is OpenChapterEvent -> viewModel.openChapter(event.chapter)
            is ChapterChangedEvent -> {
                // Keeps the buttons in step with the chapter now open.
                updateNavigationButtons(event.previousChapter, event.nextChapter)
            }
            is ReaderSettingsEvent -> {
                (supportFragmentManager.primaryNavigationFragment
                    as? ReaderPageFragment)?.updateLayout(updateScrollSize = false)
            }
        }
    }

    override fun openChapters() {
        // The navigation command key becomes "book_chapters".
        val bookKey = "book"
        navigator.navigate(
            ChaptersCommand(bookKey + "_chapters", BookChaptersRequest(bookKey, 1), false)
        )
    }

    override fun showSettingsSheet() {
        ReaderSettingsSheet().show(supportFragmentManager, "BookReaderSettingsSheet")
    }

    override fun loadPreviousChapter() {
        val model = viewModel
        // Returns early when there is no previous chapter.
        val chapter = model.previousChapter ?: return
        // Cancelling the running load first keeps one chapter load at a time, so a slower earlier
        // load cannot finish after this one.
        model.loadJob?.cancel()
        model.loadJob = model.launch(Dispatchers.Main) {
            model.loadChapter(chapter, isNext = false)
        }
    }

    override fun loadNextChapter() {
        val model = viewModel
        // Returns early when there is no next chapter, which happens when the forward button shows
        // the send icon.
        val chapter = model.nextChapter ?: return
        model.loadJob?.cancel()
        model.loadJob = model.launch(Dispatchers.Main) {
            model.loadChapter(chapter, isNext = true)
        }
    }

    private fun updateNavigationButtons(
        previousChapter: BookChapter?,
        nextChapter: BookChapter?
    ) {
        with(buttonBack) {
            // Back is disabled at half opacity when no previous chapter exists.
            isEnabled = previousChapter != null
            alpha = if (isEnabled) 1f else 0.5f
        }
        // Forward is never disabled; only its icon changes, to send when no next chapter exists.
        buttonForward.icon = getDrawable(
            if (nextChapter != null) R.drawable.next
            else R.drawable.send
        )
    }

    override fun showReportDialog(id: Long) {
        // The report targets a chapter from the "reader-book" screen and includes the reader's
        // media id.
        val args = ReportArgs(id, "chapter", "reader-book", viewModel.readerArgs.mediaId)
        val dialog = ReportDialog()
        dialog.arguments = Bundle().apply {
            putParcelable("args", args)
        }
        dialog.show(supportFragmentManager, "ReportDialog")
    }

    private fun applyTheme(
        progress: Slider,
        theme: ThemeColors
    ) {
        progress.apply {
            setHaloTintList(ColorStateList.valueOf(Color.TRANSPARENT))
            setThumbTintList(ColorStateList.valueOf(theme.textColor()))
            setTrackActiveTintList(ColorStateList.valueOf(theme.textColor()))
            // The inactive track uses the text colour passed with 0.2f through d_2.J, while the
            // thumb and active track use the text colour as is.
            setTrackInactiveTintList(
                ColorStateList.valueOf(
                    d_2.J(0.2f, theme.textColor())
                )
            )
        }
    }

    private fun applyTheme(
        textView: TextView,
        theme: ThemeColors
    ) {
        textView.setTextColor(theme.secondaryTextColor())
    }

    override fun onPause() {
        // Progress and history are saved before super.onPause, each time the activity pauses.
        viewModel.saveProgress()
        viewModel.saveHistory()
        super.onPause()
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun onDestroy() {
        super.onDestroy()
        // The holder is cleared after super.onDestroy; it is null when the application was not a
        // component manager.
        viewModelHolder?.clear()
    }
}
