/*
 * Binds person rows in two layouts, chosen by the kind given at construction. Kind 0 fills a chip
 * group with one clickable chip per person of a FranchisesItem. Any other kind fills a
 * ButtonRowBinding from a PersonsWithType: up to two clickable names joined by " & ", a more card
 * counting the rest, a role label chosen by type and count, and up to two round avatars. The item
 * and binding are read through the stored holder, so invoke never uses its argument.
 */
package app.model2

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.checks.ArgumentChecks
import enums.PersonTypeMapper
import app.helpers.ThemeColors
import app.image.ImageLoader
import app.ui.presenter.MediaViewCallbacks
import app.ui.actions2.ActionClickListener
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ChipGroupBinding
import app.ui.delegates2.CallbackClickSpan
import app.util4.ViewUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.jvm.internal.Lambda

class PersonsBinder(
    val holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>,
    val callback: MediaViewCallbacks,
    val kind: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val s = holder.binding as ChipGroupBinding
                // Chips are added only while the group is empty, so repeat calls on the same
                // holder add no duplicates.
                if (s.chipGroup.childCount <= 0) {
                    // Each chip's click goes to a kind-11 ActionClickListener carrying that chip's
                    // person.
                    s.chipGroup.setChips(
                        ArrayList((holder.item as FranchisesItem).franchises.map { person ->
                            ViewUtils.createChip(
                                holder.context,
                                person.name,
                                s.chipGroup,
                                null,
                                null,
                                ActionClickListener(callback, 11, person)
                            )
                        })
                    )
                }
            }

            else -> {
                val s = holder.binding as ButtonRowBinding
                // persons must not be empty: the loop would write nothing, and persons.first()
                // below throws NoSuchElementException.
                val persons = (holder.item as PersonsWithType).persons
                // Click spans are set only for two or more persons, and LinkMovementMethod is what
                // lets the TextView deliver those clicks; a single name stays plain text.
                s.names.movementMethod = if (persons.size > 1) LinkMovementMethod.getInstance() else null
                val builder = SpannableStringBuilder()
                var index = 0
                // At most the first two names are written out
                while (index < persons.size && index <= 1) {
                    builder.append(persons[index].name)
                    if (persons.size > 1) {
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the range covers the
                        // name just appended. For Ann, Bo and Cy the text becomes "Ann & Bo", with
                        // click spans on 0..3 and 6..8, and Cy is left out.
                        builder.setSpan(CallbackClickSpan(
                            callback,
                            2,
                            persons[index]
                        ), builder.length - persons[index].name.length, builder.length, 33)
                        if (index == 0) {
                            // The separator follows only the first name and gets a colour span
                            // over its three characters, 3..6 in that example, but no click span.
                            builder.append(" & ")
                            builder.setSpan(
                                ForegroundColorSpan(
                                    ThemeColors.resolveColor(
                                        holder.context,
                                        2130969962
                                    )
                                ),
                                builder.length - 3,
                                builder.length,
                                33
                            )
                        }
                    }
                    index += 1
                }
                // The immutable copy fixes the text and spans as the builder left them.
                s.names.text = SpannedString(builder)
                // The more card shows from three persons up. moreText gets persons.size - 2, so 5
                // persons give 3; it is set even when the card is hidden, where the count is 0 or
                // below.
                s.cardViewMore.visibility = if (persons.size <= 2) View.GONE else View.VISIBLE
                s.moreText.text = ArgumentChecks.prefixed(persons.size - 2, "+ ")
                // The label comes from PersonTypeMapper.toIndex of the item's type. Index 1, index
                // 2 and every other index pick a singular or a plural string by count, while index
                // 3 has one string for any count.
                s.roleText.text = holder.getString(
                    when (PersonTypeMapper.toIndex((holder.item as PersonsWithType).type)) {
                        1 -> if (persons.size > 1) 2131951703 else 2131951702
                        2 -> if (persons.size > 1) 2131952405 else 2131952403
                        3 -> 2131951713
                        else -> if (persons.size > 1) 2131951716 else 2131951712
                    }
                )
                // The second avatar is added only while the image row has at most one child, so
                // rebinding does not stack more cards. Nothing is added when the second person has
                // no cover.
                if (s.linearLayoutImages.childCount <= 1) {
                    if (persons.size > 1) {
                        persons[1].cover?.let {
                            val materialCardView = MaterialCardView(holder.context, null)
                            // These params must be in place before cardCornerSize is read, since
                            // that size is taken from this height.
                            materialCardView.layoutParams = LinearLayout.LayoutParams(
                                android.support.v4.media.session.a_2.u(
                                    32
                                ), android.support.v4.media.session.a_2.u(32)
                            ).apply {
                                // The negative start margin pulls this card back over the child
                                // before it, so the avatars overlap.
                                marginStart = -android.support.v4.media.session.a_2.u(14)
                            }
                            materialCardView.setCardBackgroundColor(
                                ThemeColors.resolveColor(materialCardView.context, 2130968917)
                            )
                            // Corners of half the height round the card into a circle
                            val cardCornerSize = 0.5f * materialCardView.layoutParams.height
                            materialCardView.setShapeAppearanceModel(
                                ShapeAppearanceModel.builder().apply {
                                    setTopLeftCorner(RoundedCornerTreatment())
                                    setTopRightCorner(RoundedCornerTreatment())
                                    setBottomRightCorner(RoundedCornerTreatment())
                                    setBottomLeftCorner(RoundedCornerTreatment())
                                    setTopLeftCornerSize(AbsoluteCornerSize(cardCornerSize))
                                    setTopRightCornerSize(AbsoluteCornerSize(cardCornerSize))
                                    setBottomRightCornerSize(AbsoluteCornerSize(cardCornerSize))
                                    setBottomLeftCornerSize(AbsoluteCornerSize(cardCornerSize))
                                    setTopEdge(EdgeTreatment())
                                    setRightEdge(EdgeTreatment())
                                    setBottomEdge(EdgeTreatment())
                                    setLeftEdge(EdgeTreatment())
                                }.build()
                            )
                            // Zero elevation keeps the round card flat, without a shadow.
                            materialCardView.cardElevation = 0f
                            materialCardView.addView(ShapeableImageView(materialCardView.context).apply {
                                // -1 is MATCH_PARENT, so the image fills the card inside the
                                // padding set next.
                                layoutParams = LinearLayout.LayoutParams(-1, -1)
                                setPadding(
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2)
                                )
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                // The view holds this drawable until ImageLoader.load runs with
                                // its own resource id.
                                setImageResource(2131231338)
                                val imageCornerSize = android.support.v4.media.session.a_2.s(14.5f)
                                setShapeAppearanceModel(
                                    ShapeAppearanceModel.builder().apply {
                                        setTopLeftCorner(RoundedCornerTreatment())
                                        setTopRightCorner(RoundedCornerTreatment())
                                        setBottomRightCorner(RoundedCornerTreatment())
                                        setBottomLeftCorner(RoundedCornerTreatment())
                                        setTopLeftCornerSize(AbsoluteCornerSize(imageCornerSize))
                                        setTopRightCornerSize(AbsoluteCornerSize(imageCornerSize))
                                        setBottomRightCornerSize(AbsoluteCornerSize(imageCornerSize))
                                        setBottomLeftCornerSize(AbsoluteCornerSize(imageCornerSize))
                                        setTopEdge(EdgeTreatment())
                                        setRightEdge(EdgeTreatment())
                                        setBottomEdge(EdgeTreatment())
                                        setLeftEdge(EdgeTreatment())
                                    }.build()
                                )
                                ImageLoader.load(this, it, 2131231339)
                            })
                            s.linearLayoutImages.addView(materialCardView)
                        }
                    }
                }
                // The first person's cover goes into the main image. With no cover the view is not
                // touched and keeps what it showed before.
                persons.first().cover?.let {
                    ImageLoader.load(s.imageView, it, 2131231339)
                }
            }
        }
    }
}
