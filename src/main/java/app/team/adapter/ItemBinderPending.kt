/*
 * Binds one row of a list holder, chosen by kind, and returns Unit. Kind 3 styles a material card
 * with a theme color, a radius and zero elevation, then fills it with a team's name and its cover
 * loaded through Glide. Kind 8 adds a rounded avatar to an empty frame layout on a view's first
 * bind, then sets a team-name label whose minimum width, background and row alpha depend on the
 * entry's isOwn and isNew flags. Kinds 9 and 10 adjust the padding and sizing of a text row and a
 * loading row.
 */
package app.team.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter2.ErrorStateItem
import app.ui.adapter2.LabelItem
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.ExpandedCardBinding
import app.ui.binding.ItemBindingNotify
import app.ui.binding.ItemBindingPeople
import app.ui.binding.ItemBindingRating
import app.ui.binding.LoadingBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.TextViewBinding
import app.ui.delegates2.BoundLambda
import app.model2.ContinueItem
import app.model2.DelegateBinder
import app.model2.MediaVoteItem
import app.model2.PollState
import app.model2.TeamInfoItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import np.NPFog
import ru.zenvavo.client.core.GlideModule
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.team.adapter.UpdatedItem
import ru.zenvavo.ui.widgets.RoundedImageView
import s1.ImageOptions
import s3.ViewUtils
import t2.ImageLoader
import u9.BranchEntry
import u9.TextEntry
import A.HashUtils
import F.ColorLoader
import F.DrawableLoader
import h1.ArgumentChecks
import app.helpers.ThemeColors

// Kinds 3 and 8-10 of ItemBinder (kinds 5, 11 and 18, the notifications page's error row and the title's bookmarks and rating rows, 12-17, the similar cards' binds and vote results, 4, the team page's updated-chapter row, and the else, the info tab's team card, are back in it), moved out word for word with the imports and
// the logger they read (the else's ImageOptions.create(logger) stands there as plain RequestOptions, as only the
// grab-bag makes the logger): their items, bindings and helpers are out or in no file (GlideModule.logger,
// s1.ImageOptions, t2.ImageLoader.crossFadeTransition, s3.ViewUtils, u9.BranchEntry/TextEntry, F.ColorLoader/DrawableLoader,
// h1.ArgumentChecks, app.model2.ContinueItem, and members their bindings and items lack),
// and no list in the build binds those rows through ItemBinder (kind 3 is MemberItemBinder's
// MultiTypeHandler form, which waits in MemberItemBinderPending.kt). Each goes back with what it uses.
// This file stays out of the build.
internal fun ItemBinder.invokePending(o: Any?): Any {
        // The logger is read for every kind, but only kind 3 passes it on, to ImageOptions.create.
        val logger = GlideModule.logger

        when (kind) {
            3 -> {
                val binding = holder.binding as MaterialCardBinding

                val context = holder.context
                // The card color is resolved against the holder's context, so it follows that
                // context's theme.
                val color = ThemeColors.resolveColor(context, 2130968862)
                binding.cardRoot.setCardBackgroundColor(color)

                val radius = a_2.s(6.0f)
                binding.cardRoot.radius = radius

                // Zero elevation draws the card without a shadow.
                binding.cardRoot.cardElevation = 0.0f

                // The holder's item must be a TeamItemEntry here; its team supplies both the label
                // text and the cover URL.
                val item = holder.item as TeamItemEntry
                val team = item.team
                val name = team.name
                binding.label.text = name

                val options = ImageOptions.create(logger)
                val url = team.cover
                val imageView = binding.image
                (Glide.with(imageView)
                    .load(url)
                    .R(options)
                    .c() as RequestBuilder<Drawable>)
                    .L(ImageLoader.crossFadeTransition(imageView))
                    .into(imageView)
            }
            8 -> {
                val binding = holder.binding as ItemBindingNotify

                val frameLayout = binding.frameLayout
                // The avatar is created only while the frame layout has no children. A rebound
                // holder therefore never gets a second image view, and the avatar's image is set
                // only on that first bind.
                if (frameLayout.getChildCount() == 0) {
                    val context = holder.context
                    val item = holder.item as BranchEntry

                    val branch = item.branch

                    var firstTeam: Team? = null
                    val teams = branch?.teams
                    // A team is looked up only for an entry that is not own and whose branch has a
                    // team list; an empty list leaves firstTeam null.
                    if (!item.isOwn && teams != null) {
                        firstTeam = teams.firstOrNull()
                    }

                    val roundedImageView = RoundedImageView(context, null, 6)
                    val params =
                        LinearLayout.LayoutParams(a_2.u(30), a_2.u(30))
                    roundedImageView.layoutParams = params
                    roundedImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    // A placeholder resource is shown first. For an entry that is not own and has
                    // a first team, ImageLoader.loadImage then loads that team's cover, with a
                    // second resource id passed along.
                    roundedImageView.setImageResource(2131231338)
                    roundedImageView.setRadius(a_2.s(5.0f))

                    if (!item.isOwn && firstTeam != null) {
                        val url = firstTeam.cover
                        ImageLoader.loadImage(roundedImageView, url, 2131231339)
                    }

                    // Index 0 inserts the avatar as the frame layout's first child, so later
                    // children are drawn over it.
                    binding.frameLayout.addView(roundedImageView, 0)
                }

                // Runs on every bind, after the one-time avatar setup.
                BoundLambda.bindBranchBadge(holder)

                val entry = holder.item as BranchEntry

                val branch = entry.branch

                var teamName: String? = null
                val teams = branch?.teams
                // An own entry, or a branch without a team list, leaves teamName null, which
                // clears the label. This early path sets width, background and alpha the same way
                // as the path below, then returns.
                if (entry.isOwn || teams == null) {
                    val labelText = binding.labelText
                    labelText.setText(teamName)

                    val minWidth = if (entry.isOwn) a_2.u(80) else 0
                    labelText.minWidth = minWidth

                    val drawable = if (entry.isOwn)
                        DrawableLoader.getDrawable(holder.context, 2131231154)
                    else
                        null
                    labelText.background = drawable

                    // Alpha is 1.0 for new or own entries and 0.5 otherwise; for example, an old
                    // entry that is not own is drawn half transparent.
                    val alpha = if (entry.isNew || entry.isOwn) 1.0f else 0.5f
                    binding.root.alpha = alpha

                    return Unit
                }

                // A present but empty team list gives null here, so the label is cleared as on the
                // early path.
                val firstTeam = teams.firstOrNull()
                if (firstTeam != null) {
                    teamName = firstTeam.name
                }

                val labelText = binding.labelText
                labelText.setText(teamName)

                // Past the early return the entry is never own, so here the minimum width is
                // always 0, the background null, and the alpha 1.0 only for a new entry.
                val minWidth = if (entry.isOwn) a_2.u(80) else 0
                labelText.minWidth = minWidth

                val drawable = if (entry.isOwn)
                    DrawableLoader.getDrawable(holder.context, 2131231154)
                else
                    null
                labelText.background = drawable

                val alpha = if (entry.isNew || entry.isOwn) 1.0f else 0.5f
                binding.root.alpha = alpha
            }
            9 -> {
                val binding = holder.binding as TextViewBinding

                val rootView = binding.rootText
                // Start, top and end padding are replaced, while the existing bottom padding is
                // kept.
                rootView.setPadding(
                    a_2.u(12),
                    a_2.u(42),
                    a_2.u(12),
                    rootView.paddingBottom
                )

                val contentText = binding.contentText
                contentText.gravity = Gravity.CENTER_HORIZONTAL
                contentText.textSize = 13.0f
                contentText.setLineSpacing(0.0f, 1.3f)

                val entry = holder.item as TextEntry
                // A resource id on the entry, when set, wins over its literal text.
                val text = if (entry.resId != null) {
                    holder.getString(entry.resId!!)
                } else {
                    entry.text
                }
                contentText.text = text
            }
            10 -> {
                val binding = holder.binding as LoadingBinding

                val rootLayout = binding.root
                val params = rootLayout.layoutParams as RecyclerView.LayoutParams
                // The root's existing layout params are changed in place, with height set to -2,
                // and are not reassigned to the view.
                params.height = -2

                val progressBar = binding.progressBar
                // Only the progress bar's top padding changes; its other sides keep their current
                // values.
                progressBar.setPadding(
                    progressBar.paddingLeft,
                    a_2.u(36),
                    progressBar.paddingRight,
                    progressBar.paddingBottom
                )
            }
        }

        // Every kind ends with Unit, including kinds that match no branch and kind 8's early
        // return.
        return Unit
    }
