/*
 * Builds list item view bindings from a layout inflater and a parent ViewGroup. Kind 0 inflates
 * the compact chapter layout and looks up each required child by id, then builds a
 * ChapterCompactBinding only when every lookup succeeds. Any other kind hands the work to
 * ArticleItemBinding.inflate. The two shared instances cover kinds 0 and 1, and both take two
 * arguments.
 */
package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.ui.binding.ArticleItemBinding;
import app.ui.binding.ChapterCompactBinding;
import com.google.android.material.card.MaterialCardView;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import np.NPFog;

public final class ItemBindingFactory extends Lambda implements Function2 {
    /**
     * Selects the layout: 0 gives the compact chapter item and any other value gives the article
     * item.
     */
    public final int kind;
    /**
     * Shared instances with no mutable state; the arity 2 matches the two arguments invoke takes.
     */
    public static final ItemBindingFactory ITEM_FACTORY = new ItemBindingFactory(2, 0);
    public static final ItemBindingFactory ALT_ITEM_FACTORY = new ItemBindingFactory(2, 1);

    public ItemBindingFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object inflaterArg, Object parentArg) {
        LayoutInflater inflater = (LayoutInflater) inflaterArg;
        ViewGroup parent = (ViewGroup) parentArg;
        switch (this.kind) {
            case 0: {
                // attachToRoot is false, so the parent only supplies layout params, and
                // RecyclerView attaches item views itself.
                View view = inflater.inflate(NPFog.d(2071641849), parent, false);
                // id always holds the id being checked, so when a lookup fails, the exception
                // below names that view.
                int id = 2131362004;
                // Lookups run in a fixed order and stop at the first miss, so the error reports
                // only the earliest absent view even if several are missing.
                MaterialCardView buttonLike = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362004);
                if (buttonLike != null) {
                    id = 2131362081;
                    ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362081);
                    if (contentLayout != null) {
                        id = 2131362261;
                        FrameLayout frameLayoutBack = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362261);
                        if (frameLayoutBack != null) {
                            id = 2131362315;
                            ImageView imageLike = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362315);
                            if (imageLike != null) {
                                id = 2131362321;
                                // Some views are only checked for presence and are not passed to
                                // the binding. A missing one still fails the inflation.
                                if ((ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362321) != null) {
                                    id = 2131362389;
                                    ConstraintLayout layoutBackToPreview = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362389);
                                    if (layoutBackToPreview != null) {
                                        id = 2131362451;
                                        LinearLayout firstRowLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362451);
                                        if (firstRowLayout != null) {
                                            id = 2131362476;
                                            if ((LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362476) != null) {
                                                id = 2131362488;
                                                LinearLayout secondRowLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362488);
                                                if (secondRowLayout != null) {
                                                    id = 2131362853;
                                                    if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362853) != null) {
                                                        id = 2131362859;
                                                        if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362859) != null
                                                                && (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362859) != null) {
                                                            id = 2131362903;
                                                            TextView firstText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362903);
                                                            if (firstText != null) {
                                                                id = 2131362925;
                                                                TextView secondText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362925);
                                                                if (secondText != null) {
                                                                    id = 2131362971;
                                                                    TextView textCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, 2131362971);
                                                                    if (textCount != null) {
                                                                        // The root is cast to LinearLayout. A layout with
                                                                        // another root type fails with ClassCastException
                                                                        // instead of the missing-view error.
                                                                        return new ChapterCompactBinding((LinearLayout) view, buttonLike, contentLayout, frameLayoutBack, imageLike, layoutBackToPreview, firstRowLayout, secondRowLayout, firstText, secondText, textCount);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null. getResourceName turns the id into its
                // package:type/name form for the message.
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: " + resourceName);
            }
            default: {
                // Kind 1 and every other value except 0 land here.
                return ArticleItemBinding.inflate(inflater, parent);
            }
        }
    }
}
