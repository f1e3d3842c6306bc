/*
 * Builds the behaviour settings screen: a start page picker, a black theme switch, a cards-count
 * toggle group and a row of content source cards that can be hidden. All settings go through
 * flowPreferences, which onAttach fills in, so every member that reads preferences works only
 * after attach. hiddenSources is loaded from the "hidden_sources" set on first access and then
 * shared with each SourceCardView, which edits and saves it. createBinding checks and collects the
 * views, onViewInflated wires them up from stored values, onClick routes the more button and the
 * start page controls, and updateSourceButtons keeps at least one source from being hidden.
 */
package app.profile

import android.content.res.ColorStateList
import android.content.Context
import android.os.Bundle
import app.ixlaria.VoteBottomSheetFragment
import android.support.v4.media.session.a_2
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import easing.Easings as Interpolators
import app.bookmarks.folder.ClickHandler
import app.ban.UiActionCollector
import app.core2.AppPreferences
import app.insets.ClickDispatcher
import app.insets.InsetsPaddingListener
import app.di.FragmentComponentImpl
import app.helpers.ThemeColors
import app.ui.binding.ToolbarBindingM
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.widgets.ButtonToggleGroup
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ru.zenvavo.ui.widgets.LibSwitch
import ru.zenvavo.ui.widgets.controls.MenuItem
import com.bumptech.glide.d_2
import ui.base.ScreenActionLambda
import listeners.CheckedChangeListener
import ui.base.BaseFragment

/**
 * Настройки поведения приложения — выбор стартовой страницы, чёрная тема,
 * количество карточек и скрытие источников контента.
 */
class SourcesFragment : BaseFragment<ToolbarBindingM>(), View.OnClickListener {

    /**
     * lateinit, so any read before onAttach has run throws.
     */
    lateinit var flowPreferences: AppPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected field, from the app component through this screen's component.
        flowPreferences = (generatedComponent() as FragmentComponentImpl).appComponent.appPreferences.get()
    }

    /**
     * Loaded once, lazily. A missing stored set gives an empty list. After that the cards change
     * this list in memory and write it back themselves, so it holds the live state for the whole
     * screen.
     */
    val hiddenSources: MutableList<String> by lazy {
        (flowPreferences.preferenceStore.getStringSet("hidden_sources").get() as Set<String>?)
            ?.toMutableList() ?: mutableListOf()
    }

    /**
     * A new map is built on every access. Its insertion order (home, bookmarks, catalog,
     * notifications) fixes the positions that onClick uses, and its keys are the values stored
     * under "start_page".
     */
    val startPageItems: LinkedHashMap<String, MenuItem>
        get() = linkedMapOf(
            "home" to MenuItem(getString(R.string.home), 2131231076),
            "bookmarks" to MenuItem(
                getString(R.string.bookmarks),
                2131231009,
            ),
            "catalog" to MenuItem(
                getString(R.string.catalog),
                2131231087,
            ),
            "notifications" to MenuItem(
                getString(R.string.notifications),
                2131231005,
            ),
        )

    /**
     * Every required view in the inflated layout is looked up, and a missing one throws a
     * NullPointerException that names its resource. Only the views the screen uses later go into
     * ToolbarBindingM. The root is cast to CoordinatorLayout, so the layout root must be one.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarBindingM {
        val view = inflater.inflate(NPFog.d(2071641625), container, false)
        // Ошибка отсутствующего обязательного представления, как в сгенерированных привязках
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ViewBindings.findChildViewById<LibAppBarLayout>(view, R.id.appbar_layout) ?: missing(R.id.appbar_layout)
        ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnApplyNotReason) ?: missing(R.id.btnApplyNotReason)
        ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnAuth) ?: missing(R.id.btnAuth)
        ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnCheckPerms) ?: missing(R.id.btnCheckPerms)
        ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnClearCache) ?: missing(R.id.btnClearCache)
        val btnMore = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnMore) ?: missing(R.id.btnMore)
        val buttonStartPage = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonStartPage) ?: missing(R.id.buttonStartPage)
        val cardsCount = ViewBindings.findChildViewById<ButtonToggleGroup>(view, R.id.cardsCount) ?: missing(R.id.cardsCount)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageBack) ?: missing(R.id.imageBack)
        val layoutDetails = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutDetails) ?: missing(R.id.layoutDetails)
        val layoutSources = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutSources) ?: missing(R.id.layoutSources)
        val layoutStartPage = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutStartPage) ?: missing(R.id.layoutStartPage)
        ViewBindings.findChildViewById<MaterialCardView>(view, R.id.layoutThemeMode) ?: missing(R.id.layoutThemeMode)
        val swBlackTheme = ViewBindings.findChildViewById<LibSwitch>(view, R.id.swBlackTheme) ?: missing(R.id.swBlackTheme)
        ViewBindings.findChildViewById<TextView>(view, R.id.textCardsCount) ?: missing(R.id.textCardsCount)
        ViewBindings.findChildViewById<TextView>(view, R.id.textStartPage) ?: missing(R.id.textStartPage)
        ViewBindings.findChildViewById<TextView>(view, R.id.textThemeMode) ?: missing(R.id.textThemeMode)
        val textThemeModeTitle = ViewBindings.findChildViewById<TextView>(view, R.id.textThemeModeTitle) ?: missing(R.id.textThemeModeTitle)
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar) ?: missing(R.id.toolbar)
        ViewBindings.findChildViewById<View>(view, R.id.viewBlack) ?: missing(R.id.viewBlack)
        return ToolbarBindingM(
            view as CoordinatorLayout,
            btnMore,
            buttonStartPage,
            cardsCount,
            layoutDetails,
            layoutSources,
            layoutStartPage,
            swBlackTheme,
            textThemeModeTitle,
            toolbar,
        )
    }

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        val binding = this.binding!!
        val toolbar = binding.toolbar
        applyInsets(binding.root, 7, InsetsPaddingListener(28, this))
        toolbar.setNavigationIcon(2131231077)
        toolbar.setNavigationIconTint(resolveColor(2130969959))
        toolbar.setNavigationOnClickListener(ClickDispatcher(29, this))
        // The stored cards count as a flow, so later changes to the preference reach the collector
        // below as well as the first value.
        val collect = flowPreferences.preferenceStore
            .getInt("cardsCount", 0).asFlow()
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled
            // together with the view's lifecycleScope.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                collect.collect(UiActionCollector(this, this@SourcesFragment, 24))
            }
        }
        binding.btnMore.setOnClickListener(this)
        val switchCompat = binding.swBlackTheme
        switchCompat.bindParentClick()
        // The stored value is applied before the listener is attached, so restoring it does not
        // fire the change listener.
        switchCompat.setChecked(flowPreferences.preferenceStore.getBoolean("black_theme", false).get() as Boolean)
        switchCompat.setOnCheckedChangeListener(
            CheckedChangeListener(5, this)
        )
        // Adult sources are never shown. The filtered list is also given to each card's click
        // handler, and its size is given to updateSourceButtons.
        val sources = SourceType.values().filter { !it.adult }
        sources.forEachIndexed { index, source ->
            val materialCardView = SourceCardView(this, requireContext(), source)
            materialCardView.setOnClickListener(
                ClickHandler(materialCardView, this, sources, 8)
            )
            // This silent update restores the stored hidden state with no animation and no write
            // back to preferences.
            materialCardView.updateHidden(
                hiddenSources.contains(source.apiSlug),
                true
            )
            // A width of zero with weight 1 makes all cards share the row equally. Only cards
            // after the first get a start margin, so the row has no leading gap.
            val params = LinearLayout.LayoutParams(0, -2)
            if (index > 0) {
                params.marginStart = a_2.u(8)
            }
            params.weight = 1.0f
            binding.layoutSources.addView(materialCardView, params)
        }
        // Called after every card is added so that the count covers all of them. For example, with
        // three sources and two hidden, the one visible card is disabled.
        updateSourceButtons(sources.size)
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(getString(2131952053))
        // length marks where the appended emoji begins, so the span below colors only the emoji
        // and not the localized title.
        val length = stringBuilder.length
        stringBuilder.append(" \ud83e\udd7a")
        stringBuilder.setSpan(
            ForegroundColorSpan(-1),
            length,
            stringBuilder.length,
            33,
        )
        val text = SpannedString(stringBuilder)
        binding.textThemeModeTitle.text = text
        val color = ThemeColors.withAlpha(
            0.8f,
            resolveColor(2130968720)
        )
        val cardsCountGroup = binding.cardsCount
        cardsCountGroup.buttonActiveTint = color
        val color2 = ThemeColors.withAlpha(
            0.08f,
            resolveColor(2130968720)
        )
        val topMaterialButton = binding.btnMore
        topMaterialButton.setBackgroundTintList(ColorStateList.valueOf(color2))
        // All four set interpolators use the same standard curve and every transition lasts 300
        // ms, while one transition type has its animator removed by passing null.
        val layoutTransition = binding.layoutDetails.layoutTransition
        layoutTransition.setAnimator(3, null)
        val interpolator = Interpolators.standard
        layoutTransition.setInterpolator(2, interpolator)
        layoutTransition.setInterpolator(4, interpolator)
        layoutTransition.setInterpolator(0, interpolator)
        layoutTransition.setInterpolator(1, interpolator)
        layoutTransition.setDuration(300L)
        // A stored value of 2 or more selects button value minus 2, so a stored 4 checks index 2.
        // The default 0 or a stored 1 becomes null and falls back to index 3.
        val retrieve = flowPreferences.preferenceStore.getInt("cardsCount", 0).get() as Number
        val checkedCount = if (retrieve.toInt() >= 2) retrieve as Int else null
        cardsCountGroup.checkedButton = checkedCount?.let { it - 2 } ?: 3
        cardsCountGroup.setOnCheckedListener { ViewUpdateLambda(1, this)(it) }
        val materialButton = binding.buttonStartPage
        a_2.a(materialButton, 0.97f, 0.0f, false, 6)
        // The key defaults to "home". A key that is not in startPageItems leaves the button's
        // laid-out text and icon unchanged. imageRes is asserted non-null, so a MenuItem without
        // an icon throws here.
        val key = flowPreferences.preferenceStore.getString("start_page", "home").get() as String
        val menuItem = startPageItems[key]
        if (menuItem != null) {
            materialButton.setIconResource(menuItem.imageRes.let { it!! })
            materialButton.setText(menuItem.title)
        }
        binding.layoutStartPage.setOnClickListener(this)
        materialButton.setOnClickListener(this)
    }

    /**
     * size is the number of source cards. When at most one card is still visible (hiddenCount >=
     * size - 1), the first visible card is disabled, dimmed to 0.5 and the method returns.
     * Otherwise every child is re-enabled at full alpha. For example, with size 4 and two hidden,
     * 2 < 3 so all cards are enabled. With three hidden, the remaining card is locked. With size
     * 1, 0 >= 0, so the only card is locked.
     */
    fun updateSourceButtons(size: Int) {
        val linearLayout = this.binding!!.layoutSources
        val hiddenCount = linearLayout.children.count { it is SourceCardView && it.hidden }
        // Последнюю видимую карточку скрыть нельзя
        if (hiddenCount >= size - 1) {
            val find = linearLayout.children.firstOrNull { it is SourceCardView && !it.hidden }
            find?.let {
                it.isEnabled = false
                it.alpha = 0.5f
            }
            return
        }
        linearLayout.children.forEach { childAt ->
            childAt.isEnabled = true
            childAt.alpha = 1.0f
        }
    }

    /**
     * btnMore opens VoteBottomSheetFragment with a fixed article slug under "articleSlug".
     * buttonStartPage and layoutStartPage open a picker over startPageItems. Clicks with any other
     * id, or a null view, are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btnMore) {
            val bundle = Bundle()
            bundle.putString("articleSlug", "83--kolicestvo-otobrazaemogo-kontenta-v-vide-kartocek")
            val assertInfoCard = VoteBottomSheetFragment()
            assertInfoCard.setArguments(bundle)
            assertInfoCard.show(getChildFragmentManager(), "FAQBottomSheet")
            return
        }
        if (id != R.id.buttonStartPage && id != R.id.layoutStartPage) {
            return
        }
        val keys = startPageItems
        val list = keys.keys.toList()
        val values = keys.values.toList()
        val requireActivity = requireActivity()
        // The position of the current start page in the ordered key list, or -1 when the stored
        // key is not among them. The keys and values are passed on in the same order, so their
        // positions line up for ScreenActionLambda.
        val index = list.indexOfFirst {
            it == flowPreferences.preferenceStore.getString("start_page", "home").get()
        }
        d_2.g0(
            requireActivity,
            null,
            values,
            index,
            16.0f,
            a_2.u(48),
            null,
            a_2.u(18),
            ScreenActionLambda(this, list, values, 2),
            160,
        )
    }
}
