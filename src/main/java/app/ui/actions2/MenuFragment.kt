/*
 * Shows a bottom-sheet menu whose title, items, header visibility and dividers come from the
 * fragment arguments. onViewInflated builds a MenuLayout and appends it to the sheet's linear
 * layout. Header taps go to ClickDispatcher(10, this), and item taps go to
 * MenuItemClickListener(11, this). The caller must set presenter; if it is null when the view
 * inflates or on resume, the sheet dismisses itself.
 */
package app.ui.actions2

import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ui.base.BaseBottomSheetFragment
import app.main.ClickDispatcher
import databinding.MenuSheetBinding
import app.ui.dispatch.CaseDispatcher
import app.profile.ViewUpdateLambda as MenuItemClickListener
import app.reader.actions.ImageActionCallback
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

class MenuFragment : BaseBottomSheetFragment<MenuSheetBinding>() {

    init {
        setThemeStyle(2132017905)
    }

    override val isFitToContents = true
    override val collapsedState = 3
    override val isWrapHeight = true

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = MenuSheetBinding.inflate(inflater, container)

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Without a presenter the sheet has nothing to report to, so it closes itself
        if (presenter == null) dismiss()
        val binding = this.binding!! as MenuSheetBinding
        // The title falls back to the R.string.menu text when the "title" argument is absent.
        val title = requireArguments().getString("title") ?: getString(R.string.menu)
        val args = requireArguments()
        // API 34 and later use the typed getParcelableArrayList overload. If "items" is missing,
        // either branch returns null and no items are set.
        val items = if (Build.VERSION.SDK_INT >= 34) {
            args.getParcelableArrayList("items", MenuItem::class.java)
        } else {
            args.getParcelableArrayList<MenuItem>("items")
        }
        val isTitleEnabled = requireArguments().getBoolean("isTitleEnabled")
        val dividers = requireArguments().getBoolean("dividers")

        // With a title shown, a_2.u(16) vertical and a_2.u(12) side padding apply; without one,
        // a_2.u(8) and 0. The existing bottom padding is kept.
        val verticalMargin = if (isTitleEnabled) a_2.u(16) else a_2.u(8)
        val startMargin = if (isTitleEnabled) a_2.u(12) else 0
        val endMargin = if (isTitleEnabled) a_2.u(12) else 0

        with(binding.linearLayout) {
            setPadding(startMargin, verticalMargin, endMargin, paddingBottom)
        }
        with(binding.layoutHeader) {
            visibility = when (isTitleEnabled) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            setOnClickListener(ClickDispatcher(10, this@MenuFragment))
        }
        binding.textTitle.text = title
        val menuLayout = MenuLayout(
            context = requireContext(),
        ).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            itemClickListener = MenuItemClickListener(11, this@MenuFragment)
            items?.let { this.setItems(it) }
            textSize = 14f
            itemHeight = a_2.u(36)
            itemHorizontalPadding = a_2.u(14)
            iconSize = a_2.u(15)
            this.dividers = dividers
            val topPadding = a_2.u(4)
            val bottomPadding = a_2.u(6)
            setPadding(
                paddingLeft, topPadding, paddingRight, bottomPadding
            )
            populate()
        }
        with(binding.linearLayout) { addView(menuLayout) }
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume, so a sheet whose presenter is null closes when it returns
        // to the foreground.
        if (presenter == null) dismiss()
    }

    /**
     * A plain field rather than an argument, set by the caller after construction; the null checks
     * in onViewInflated and onResume depend on it.
     */
    var presenter: CaseDispatcher? = null

    /** What the pick acts on (ViewUpdateLambda 11: the reader's open page), set by the one who opens the sheet. */
    var actionCallback: ImageActionCallback? = null

}
