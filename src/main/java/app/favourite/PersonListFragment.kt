/*
 * Shows a bottom sheet listing the artists, publishers or authors of the manga held by the parent
 * fragment's MangaDetailViewModel, one tappable row per person with a small rounded cover image
 * and a one-line name. onViewInflated picks the list and title from the personType argument and
 * fills the grid once, and createBinding inflates the layout and resolves its views, failing fast
 * if one is absent.
 */
package app.favourite

import app.ui.actions2.ActionClickListener
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import ui.base.BaseBottomSheetFragment
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import app.ui.binding.GridSectionBinding
import app.images.loadImage
import app.comments4.MangaDetailViewModel
import app.manga.data.MangaDetails
import np.NPFog
import ru.zenvavo.ui.preview.person.Person

class PersonListFragment : BaseBottomSheetFragment<GridSectionBinding>() {
    /**
     * Scoped to the parent fragment, so this sheet reads the same detailsState the parent screen
     * loaded instead of holding its own.
     */
    val viewModel: MangaDetailViewModel by viewModels({ requireParentFragment() })

    override val isFitToContents = true
    override val collapsedState = 3
    override val isWrapHeight = true

    init {
        setStyle(STYLE_NORMAL, 2132017905)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The argument is an ordinal into PersonType.values(); a missing argument reads as 0, and
        // a value outside the enum's range throws.
        val personType = PersonType.values()[requireArguments().getInt("personType")]

        // Nothing is drawn until details exist: a null value ends the method and leaves the sheet
        // empty.
        val currentDetailType = viewModel.detailsState.value as MangaDetails?
            ?: return

        // Ordinal 1 lists artists, 2 publishers, and any other value authors; the title below
        // follows the same mapping.
        val personList: List<Person>? = when (personType.ordinal) {
            1 -> currentDetailType.artists
            2 -> currentDetailType.publishers
            else -> currentDetailType.authors
        }

        val viewBinding = binding!!
        viewBinding.text.text = when (personType.ordinal) {
            1 -> getString(2131951703)
            2 -> getString(2131952404)
            else -> getString(2131951716)
        }

        viewBinding.grid.let {
            // Skipping a non-empty grid keeps rows from being added twice when the view is
            // inflated again over existing children; a null list leaves the grid empty while the
            // title is still set.
            if (it.childCount > 0 || personList == null) {
                return
            }

            personList.forEach { person ->
                val personView = LinearLayout(requireContext()).apply {
                    // Both specs carry weight 1 and the width is 0, so the rows in a grid row
                    // share its width equally instead of sizing to their content.
                    layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(
                            GridLayout.UNDEFINED,
                            GridLayout.FILL,
                            1.0f
                        ), GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f)
                    ).apply {
                        width = 0
                        height = a_2.u(34)
                    }

                    setBackgroundColor(0)
                    gravity = 16
                    setPadding(a_2.u(1), a_2.u(1), a_2.u(1), a_2.u(1))
                    orientation = LinearLayout.HORIZONTAL


                    addView(ShapeableImageView(requireContext(), null, 0).apply {
                        layoutParams = LinearLayout.LayoutParams(a_2.u(24), a_2.u(24))
                            .apply { marginEnd = a_2.u(10) }

                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // This fixed drawable shows until loadImage replaces it, and stays when
                        // the person has no cover.
                        setImageResource(2131231338)

                        shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setAllCornerSizes(a_2.s(12.0f))
                            .build()

                        person.cover?.let {
                            loadImage(
                                it,
                                2131231339
                            )
                        }
                    })

                    addView(TextView(requireContext()).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(0, -2).apply {
                                weight = 1.0f
                                marginEnd =
                                    a_2.u(6)
                            }

                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END


                        text = person.name

                    })

                    // The person is handed to the listener so a tap acts on that row's entry.
                    setOnClickListener(ActionClickListener(this@PersonListFragment, 13, person))
                }

                it.addView(personView)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): GridSectionBinding {
        val root: View = inflater.inflate(NPFog.d(2071641878), container, false)
        // Each id is recorded before its lookup, so the exception below names the first view found
        // missing; the two LinearLayout lookups only check presence, and the binding keeps the
        // root, grid and TextView.
        var id = 2131362283
        val grid = androidx.viewbinding.ViewBindings.findChildViewById<GridLayout>(root, 2131362283)
        if (grid != null) {
            id = 2131362412
            val text = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, 2131362412)
            if (text != null) {
                id = 2131362472
                if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(root, 2131362472) != null) {
                    id = 2131362848
                    val text1 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362848)
                    if (text1 != null) {
                        // The cast assumes the inflated root is a NestedScrollView and throws
                        // otherwise.
                        return GridSectionBinding(root as NestedScrollView, grid, text1)
                    }
                }
            }
        }

        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}
