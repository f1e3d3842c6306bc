/*
 * Bottom sheet that shows a user's gender, join date, about text, level points and teams, all read
 * from its arguments bundle. Each argument is read lazily on first access, so the bundle has to be
 * in place before onViewInflated runs. The view step fills the text fields, computes the level
 * progress and builds one clickable card per team into a grid. A team click closes the sheet and
 * navigates to that team's screen.
 */
package app.insets

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

import app.helpers.ThemeColors
import androidx.core.os.bundleOf
import app.folders.sync.ProfileFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.zenvavo.feature.main.ui.MainActivity
import app.image.ImageLoader
import app.ui.binding.UserInformationBinding

import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.PointInfo

import np.NPFog
import ru.zenvavo.R
import ui.base.BaseBottomSheetFragment

class UserInformationSheet() : BaseBottomSheetFragment<UserInformationBinding>() {

    override val isFitToContents: Boolean get() = true

    /**
     * Returning the expanded state as the collapsed state means the sheet never rests partly
     * collapsed.
     */
    override val collapsedState: Int get() = BottomSheetBehavior.STATE_EXPANDED

    override val isWrapHeight: Boolean get() = true

    private val aboutText: String? by lazy {
        arguments?.getString("about")
    }

    private val genderText: String? by lazy {
        arguments?.getString("gender")
    }

    val pointInfo: PointInfo? by lazy { arguments?.getParcelable<PointInfo>("pointInfo") }

    private val createdAtText: String? by lazy {
        arguments?.getString("createdAt")
    }

    private val teams: ArrayList<Team>? by lazy {
        arguments?.getParcelableArrayList<Team>("teams")
    }

    override fun getTheme(): Int = R.style.BottomSheet

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): UserInformationBinding {
        return UserInformationBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        with(binding!!) {

            actionButton.setOnClickListener { onBackPressed() }
            genderView.text = genderText
            createdAtView.text = createdAtText

            // The about row is hidden entirely when no text was passed, while the gender and date
            // views are set even when null and then show nothing.
            aboutLayout.visibility = if (aboutText != null) View.VISIBLE else View.GONE
            aboutView.text = aboutText

            pointsView.text = requireContext().getString(NPFog.d(2070200215), pointInfo?.level ?: 0)
            // Points left is maxLevelPoints minus currentLevelPoints, each defaulting to 0. For
            // example, 500 and 320 give 180, and a missing pointInfo gives 0.
            pointsLeftView.text = requireContext().getString(NPFog.d(2070199740),
                    (pointInfo?.maxLevelPoints ?: 0) - (pointInfo?.currentLevelPoints ?: 0)
            )
            // totalPoints is held as a string, so a missing or non-numeric value shows 0.
            rankView.text = requireContext().getString(NPFog.d(2070199759), pointInfo?.totalPoints?.toIntOrNull() ?: 0)
            // Progress is set only when both counts are positive, which also keeps the division
            // below from dividing by zero. Otherwise the bar keeps whatever value it already had.
            if (pointInfo != null && pointInfo!!.currentLevelPoints > 0 && pointInfo!!.maxLevelPoints > 0) {
                // The percentage is truncated toward zero: 320 of 500 gives 64.0, which becomes
                // 64. A current value above the maximum yields more than 100.
                val level = ((pointInfo!!.currentLevelPoints.toFloat() / pointInfo!!.maxLevelPoints.toFloat()) * 100).toInt()
                levelProgress.setProgressCompat(level, true)
            }

            teamsTitle.visibility = if (!teams.isNullOrEmpty()) View.VISIBLE else View.GONE

            teamsGrid.visibility = if (!teams.isNullOrEmpty()) View.VISIBLE else View.GONE
            // Cards are built only while the grid is empty, so a second run of this method does
            // not add the teams again.
            if (teamsGrid.childCount <= 0) {
                teams?.forEach { team ->
                    val one = teams?.size == 1
                    val linearLayout = LinearLayout(requireContext()).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(a_2.u(1), a_2.u(1), a_2.u(1), a_2.u(1))
                        orientation = LinearLayout.HORIZONTAL
                        addView(ShapeableImageView(requireContext(), null, 0).apply {
                            // The cover has a fixed width and a height of -1 (MATCH_PARENT), so it
                            // fills the row's height.
                            layoutParams = LinearLayout.LayoutParams(a_2.u(29), -1).apply {
                                marginEnd = a_2.u(10)
                            }
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            setImageResource(R.drawable.placeholder_book)
                            shapeAppearanceModel = ShapeAppearanceModel.builder().apply {
                                setAllCornerSizes(a_2.s(5.0f))
                            }.build()
                            ImageLoader.load(this, team.cover, R.drawable.placeholder_book_2)
                        })
                        addView(TextView(requireContext()).apply {
                            // Zero width with weight 1 gives the name all the space left in the
                            // row, where it is cut to one ellipsized line.
                            layoutParams = LinearLayout.LayoutParams(0, -2).apply {
                                weight = 1f
                                marginEnd = a_2.u(8)
                            }
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            text = team.name
                        })
                    }
                    teamsGrid.addView(CardView(requireContext(), null).apply {
                        // With several teams, each column spec uses FILL with weight 1 and a width
                        // of 0, so the cards share the grid width equally. A single team gets a
                        // weightless spec and WRAP_CONTENT width.
                        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 0f),
                            if (one) GridLayout.spec(GridLayout.UNDEFINED, 0f)
                            else GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
                        ).apply {
                            width = if (one) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                            height = a_2.u(30)
                        }
                        setCardBackgroundColor(ThemeColors.resolveColor(requireContext(), R.attr.M3cardContainer))
                        radius = a_2.s(5.0f)
                        elevation = a_2.s(1.0f)
                        // The row fills the card in both directions (-1, -1).
                        addView(linearLayout, -1, -1)
                        setOnClickListener { onTeamClick(team) }
                    })
                }
            }
        }
    }

    /**
     * The activity is cast to MainActivity, so this throws if the sheet is hosted by any other
     * activity. The screen key embeds the team id.
     */
    private fun onTeamClick(team: Team) {
        onBackPressed()
        // The team screen, whose view model reads "team".
        (requireActivity() as MainActivity).navigationDelegate.navigate(FragmentScreen("team_${team.id}", false) {
            ProfileFragment().apply { arguments = bundleOf("team" to team) }
        })
    }
}
