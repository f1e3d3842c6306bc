// Kind 1 of PersonsBinder (a people row of the info tab's sections: names as links, role, more-count and
// overlapping avatars), moved out word for word: ImageLoader, CallbackClickSpan, a ViewUtils of app.utils and
// the shape-appearance builder h3.* exist in no file, and its holder members are short names (g, h, l, n).
// Its one creator, DelegateBinder's kind 7, waits in DelegateBinderPending.kt. This file stays out of the build.
package app.model2

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.ArgumentChecks
import app.enums.PersonTypeMapper
import app.helpers.ThemeColors
import app.images.ImageLoader
import app.ui.presenter.MediaViewCallbacks
import app.ui.actions2.ActionClickListener
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ChipGroupBinding
import app.ui.delegates2.CallbackClickSpan
import app.utils.ViewUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import kotlin.jvm.internal.Lambda

internal fun PersonsBinder.pendingCase(p1: Any?) {
        when (kind) {
            else -> {
                val s = holder.l as ButtonRowBinding
                val persons = (holder.g() as PersonsWithType).persons
                // Names are clickable links only when there is more than one person; a single name
                // stays plain text.
                s.names.movementMethod = if (persons.size > 1) LinkMovementMethod.getInstance() else null
                val builder = SpannableStringBuilder()
                var index = 0
                // At most the first two names are written out
                while (index < persons.size && index <= 1) {
                    builder.append(persons[index].name)
                    if (persons.size > 1) {
                        // The span starts at length minus name length, so it covers exactly the
                        // name just appended.
                        builder.setSpan(CallbackClickSpan(
                            callback,
                            2,
                            persons[index]
                        ), builder.length - persons[index].name.length, builder.length, 33)
                        // The separator follows only the first name. Its colour span covers the
                        // last 3 characters, which is the length of " & ".
                        if (index == 0) {
                            builder.append(" & ")
                            builder.setSpan(
                                ForegroundColorSpan(
                                    ThemeColors.resolveColor(
                                        holder.n,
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
                s.names.text = SpannedString(builder)
                // The more card shows only beyond two persons. The count, e.g. 5 persons giving 3,
                // is set even while the card is hidden.
                s.cardViewMore.visibility = if (persons.size <= 2) View.GONE else View.VISIBLE
                s.moreText.text = ArgumentChecks.prefixed(persons.size - 2, "+ ")
                // The role string is picked by type index and, for most types, by singular or
                // plural count. Index 3 has one string for any count.
                s.roleText.text = holder.h(
                    when (PersonTypeMapper.toIndex((holder.g() as PersonsWithType).type)) {
                        1 -> if (persons.size > 1) 2131951703 else 2131951702
                        2 -> if (persons.size > 1) 2131952405 else 2131952403
                        3 -> 2131951713
                        else -> if (persons.size > 1) 2131951716 else 2131951712
                    }
                )
                // A second avatar is added only while the row holds at most one child, so
                // rebinding does not stack extra cards.
                if (s.linearLayoutImages.childCount <= 1) {
                    if (persons.size > 1) {
                        // The second avatar needs both a second person and a cover for that
                        // person.
                        persons[1].cover?.let {
                            val materialCardView = MaterialCardView(holder.n, null)
                            materialCardView.layoutParams = LinearLayout.LayoutParams(
                                android.support.v4.media.session.a_2.u(
                                    32
                                ), android.support.v4.media.session.a_2.u(32)
                            ).apply {
                                // A negative start margin pulls this card over the image before
                                // it, so the avatars overlap.
                                marginStart = -android.support.v4.media.session.a_2.u(14)
                            }
                            materialCardView.setCardBackgroundColor(
                                ThemeColors.resolveColor(materialCardView.context, 2130968917)
                            )
                            // Corners of half the height round the card into a circle
                            val cardCornerSize = 0.5f * materialCardView.layoutParams.height
                            materialCardView.setShapeAppearanceModel(
                                h3.l_2(0).apply {
                                    a = h3.k_2(0)
                                    b = h3.k_2(0)
                                    c = h3.k_2(0)
                                    d = h3.k_2(0)
                                    e = h3.a_2(cardCornerSize)
                                    f = h3.a_2(cardCornerSize)
                                    g = h3.a_2(cardCornerSize)
                                    h = h3.a_2(cardCornerSize)
                                    i = h3.e_2(0)
                                    j = h3.e_2(0)
                                    k = h3.e_2(0)
                                    l = h3.e_2(0)
                                }
                            )
                            // Zero elevation keeps the overlapping avatar flat, with no shadow.
                            materialCardView.cardElevation = 0f
                            materialCardView.addView(ShapeableImageView(materialCardView.context).apply {
                                layoutParams = LinearLayout.LayoutParams(-1, -1)
                                // The 2-unit inset leaves a ring of card background showing around
                                // the image.
                                setPadding(
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2),
                                    android.support.v4.media.session.a_2.u(2)
                                )
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                setImageResource(2131231338)
                                val imageCornerSize = android.support.v4.media.session.a_2.s(14.5f)
                                setShapeAppearanceModel(
                                    h3.l_2(0).apply {
                                        a = h3.k_2(0)
                                        b = h3.k_2(0)
                                        c = h3.k_2(0)
                                        d = h3.k_2(0)
                                        e = h3.a_2(imageCornerSize)
                                        f = h3.a_2(imageCornerSize)
                                        g = h3.a_2(imageCornerSize)
                                        h = h3.a_2(imageCornerSize)
                                        i = h3.e_2(0)
                                        j = h3.e_2(0)
                                        k = h3.e_2(0)
                                        l = h3.e_2(0)
                                    }
                                )
                                // The fallback resource is the same one the main image uses.
                                ImageLoader.load(this, it, 2131231339)
                            })
                            s.linearLayoutImages.addView(materialCardView)
                        }
                    }
                }
                // The persons list must not be empty; first() throws NoSuchElementException
                // otherwise.
                persons.first().cover?.let {
                    ImageLoader.load(s.imageView, it, 2131231339)
                }
            }
        }
}
