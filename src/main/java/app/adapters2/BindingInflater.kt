/*
 * Builds the view-binding object for one list row, with the layout and binding class fixed by the
 * kind passed at construction. Callers use an instance as a function of a LayoutInflater and a
 * parent ViewGroup, and the companion object holds one ready instance for each kind from 0 to 14.
 * Some kinds hand off to a binding class's own inflate. The rest inflate a layout themselves, look
 * up each required child by id in a fixed order, and throw as soon as one is absent. The return
 * type is Any?, so the caller must cast the result to the binding class its kind produces.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout

import np.NPFog

import ru.zenvavo.ui.widgets.CoverImageView
import ru.zenvavo.ui.widgets.TopViewsSectionView

import app.ui.binding.CoverBinding
import app.ui.binding.ContainerHolder
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.EmptyBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.GridMediaBinding
import app.ui.binding.ImageTextItemBinding2
import app.ui.binding.SettingsScreenBinding
import app.ui.binding.TabBarBinding
import app.ui.binding.TopViewsBinding
import app.ui.binding.ConstraintButtonBinding

/**
 * kind is not checked when the instance is made, so an unlisted value only shows at invoke time,
 * where it falls to the else branch and gives a DetailHeaderBinding.
 */
class BindingInflater(private val kind: Int) : Function2<LayoutInflater, ViewGroup, Any?> {

    /**
     * Every call makes a new view tree and a new binding and keeps no state besides kind, so one
     * shared instance can serve every row of its kind.
     */
    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): Any? {
        when (kind) {
        0 -> {
            return GridMediaBinding.inflate(layoutInflater, parent)
        }

        1 -> {
            // attachToRoot is false, so inflate returns the layout's own top view, given layout
            // params from parent but not added to it.
            val root = layoutInflater.inflate(NPFog.d(2071641817), parent, false)
            // missingId is set before each lookup. When a lookup returns null, the nested ifs stop
            // and the throw below names that first absent view; later views are never searched.
            var missingId = 2131361972
            // findChildViewById searches the views under root, not root itself, and returns null
            // when nothing matches.
            val btnAction = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131361972)
            if (btnAction != null) {
                missingId = 2131362069
                val cardContent = androidx.viewbinding.ViewBindings.findChildViewById<MaterialCardView>(root, 2131362069)
                if (cardContent != null) {
                    missingId = 2131362315
                    val imgCover = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(root, 2131362315)
                    if (imgCover != null) {
                        missingId = 2131362522
                        val itemProgress = androidx.viewbinding.ViewBindings.findChildViewById<LinearProgressIndicator>(root, 2131362522)
                        if (itemProgress != null) {
                            missingId = 2131362943
                            val txtChapter = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362943)
                            if (txtChapter != null) {
                                missingId = 2131362973
                                val txtTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362973)
                                if (txtTitle != null) {
                                    // Reached only when all six children exist. root must be a
                                    // CardView, or a ClassCastException escapes instead of the
                                    // missing-view error.
                                    return ProgressCardBinding(root as CardView, btnAction as MaterialButton, cardContent as MaterialCardView, imgCover as ShapeableImageView, itemProgress as LinearProgressIndicator, txtChapter as TextView, txtTitle as TextView)
                                }
                            }
                        }
                    }
                }
            }

            // Worked case: if btnAction and cardContent exist but imgCover does not, missingId
            // still holds imgCover's id, and getResourceName turns it into the package:type/name
            // text used in the message.
            val resName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resName)
        }

        2 -> {
            return SettingsScreenBinding.inflate(layoutInflater, parent)
        }

        3 -> {
            // Here root is cast to LinearLayout only after frame and img are found, so a missing
            // one of those two is reported by id before any cast can fail.
            val root = layoutInflater.inflate(NPFog.d(2071641841), parent, false)
            var missingId = 2131362069
            val frame = androidx.viewbinding.ViewBindings.findChildViewById<FrameLayout>(root, 2131362069)
            if (frame != null) {
                missingId = 2131362336
                val img = androidx.viewbinding.ViewBindings.findChildViewById<CoverImageView>(root, 2131362336)
                if (img != null) {
                    val rootCast = root as LinearLayout
                    missingId = 2131362965
                    val txtSummary = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362965)
                    if (txtSummary != null) {
                        missingId = 2131362973
                        val txtTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362973)
                        if (txtTitle != null) {
                            missingId = 2131362979
                            val txtType = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362979)
                            if (txtType != null) {
                                return CoverBinding(rootCast, frame as FrameLayout, img as CoverImageView, rootCast, txtSummary as TextView, txtTitle as TextView, txtType as TextView)
                            }
                        }
                    }
                }
            }

            val resName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resName)
        }

        4 -> {
            return EmptyBinding.inflate(layoutInflater, parent)
        }

        5 -> {
            return BookItemBinding.inflate(layoutInflater, parent)
        }

        6 -> {
            // Two required children, img then title; root must be a LinearLayout.
            val root = layoutInflater.inflate(NPFog.d(2071641767), parent, false)
            var missingId = 2131362337
            val img = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(root, 2131362337)
            if (img != null) {
                missingId = 2131362973
                val title = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362973)
                if (title != null) {
                    return ImageTextItemBinding2(root as LinearLayout, img as ImageView, title as TextView)
                }
            }

            val resName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resName)
        }

        7 -> {
            return ProgressButtonBinding.inflate(layoutInflater, parent)
        }

        8 -> {
            return SettingsScreenBinding.inflate(layoutInflater, parent)
        }

        9 -> {
            // Five children are required, checked as btnAnother, btnRetry, infoLayout, review,
            // then txtTitle; the first one absent is the one named in the exception.
            val root = layoutInflater.inflate(NPFog.d(2071641770), parent, false)
            var missingId = 2131361995
            val btnAnother = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131361995)
            if (btnAnother != null) {
                missingId = 2131362008
                val btnRetry = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131362008)
                if (btnRetry != null) {
                    missingId = 2131362412
                    val infoLayout = androidx.viewbinding.ViewBindings.findChildViewById<ConstraintLayout>(root, 2131362412)
                    if (infoLayout != null) {
                        missingId = 2131362737
                        val review = androidx.viewbinding.ViewBindings.findChildViewById<TopViewsSectionView>(root, 2131362737)
                        if (review != null) {
                            missingId = 2131362973
                            val txtTitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362973)
                            if (txtTitle != null) {
                                return TopViewsBinding(root as LinearLayout, btnAnother as MaterialButton, btnRetry as MaterialButton, infoLayout as ConstraintLayout, review as TopViewsSectionView)
                            }
                        }
                    }
                }
            }

            val resName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resName)
        }

        10 -> {
            // Four lookups must all succeed, in the order btnText, icon, label, textView; the
            // binding itself is built from root, btnText and textView.
            val root = layoutInflater.inflate(NPFog.d(2071641771), parent, false)
            var missingId = 2131361932
            val btnText = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131361932)
            if (btnText != null) {
                missingId = 2131362315
                val icon = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(root, 2131362315)
                if (icon != null) {
                    missingId = 2131362862
                    val label = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362862)
                    if (label != null) {
                        missingId = 2131362986
                        val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362986)
                        if (textView != null) {
                            return ConstraintButtonBinding(root as ConstraintLayout, btnText as MaterialButton, textView as TextView)
                        }
                    }
                }
            }

            val resName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resName)
        }

        11 -> {
            val root = layoutInflater.inflate(NPFog.d(2071641760), parent, false)
            // With a single required child the check is flat: absence throws at once with that
            // id's name. The root must be a FrameLayout.
            val tabs = androidx.viewbinding.ViewBindings.findChildViewById<TabLayout>(root, 2131362816)
            if (tabs == null) {
                val resName = root.resources.getResourceName(2131362816)
                throw NullPointerException("Missing required view with ID: " + resName)
            }
            return TabBarBinding(root as FrameLayout, tabs as TabLayout)
        }

        12 -> {
            return ProgressCardBinding2.inflate(layoutInflater, parent)
        }

        13 -> {
            val root = layoutInflater.inflate(NPFog.d(2071641775), parent, false)
            if (root == null) {
                throw NullPointerException("rootView")
            }
            // No children are looked up for this kind; the binding wraps the LinearLayout root
            // together with the constant 1.
            return ContainerHolder(root as LinearLayout, 1)
        }

        else -> {
            // Covers kind 14 and every unlisted value, negatives included.
            return DetailHeaderBinding.inflate(layoutInflater, parent)
        }

    }
}

companion object {

val bannerInflater = BindingInflater(5)

val buttonInflater = BindingInflater(10)

val cardInflater = BindingInflater(0)

val coverInflater = BindingInflater(3)

/**
 * Kind 14 has no branch of its own and reaches else.
 */
val defaultInflater = BindingInflater(14)

val headerInflater = BindingInflater(12)

/**
 * listInflater (kind 2) and listItemInflater (kind 8) run identical branches and both yield a
 * SettingsScreenBinding.
 */
val listInflater = BindingInflater(2)

val listItemInflater = BindingInflater(8)

val moreInflater = BindingInflater(6)

val progressCardInflater = BindingInflater(1)

val ratingInflater = BindingInflater(7)

/**
 * spaceInflater selects the kind-13 branch, the only one returning a ContainerHolder.
 */
val spaceInflater = BindingInflater(13)

val summaryInflater = BindingInflater(4)

val tabsInflater = BindingInflater(11)

val topViewsInflater = BindingInflater(9)
}
}
