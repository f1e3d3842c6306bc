/*
 * Binds the favourite layout to typed fields. inflate builds the view tree, and the private
 * constructor looks each view up by id once, so the page reads final fields instead of searching
 * the tree again. Every field points into the one tree passed to the constructor, so a binding
 * belongs to a single inflated view.
 */
package app.favourite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import ru.zenvavo.R;

/**
 * The binding of layout/favourite.xml, the person page (FavouriteFragment): the views that the
 * page and its helpers (PersonContentCollector, SubscriptionStateHandlerFunction) read.
 */
public final class FavouriteBinding implements ViewBinding {
    /**
     * The tree's root, typed as LinearLayout to match the cast in inflate; getRoot hands it out
     * unchanged.
     */
    public final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final ProgressBar progressBar;
    public final ConstraintLayout constraintLayout;
    public final MaterialCardView cardView3;
    public final ImageView imageView;
    public final TextView textViewName;
    public final TextView textViewAltName;
    public final TextView textViewFirstNumber;
    public final TextView textViewFirstLabel;
    public final TextView textViewSecondNumber;
    public final TextView textViewSecondLabel;
    public final MaterialCardView buttonSubscribe;
    public final ProgressBar progressBarSubscribe;
    public final ImageView subscribeIcon;
    public final TextView subscribeText;
    public final MaterialCardView cardViewSubscribeBadge;
    public final TextView textViewDescription;
    public final RecyclerView recyclerView;

    /**
     * Each lookup searches the whole tree under the root. findViewById returns null for an id the
     * layout lacks, so such a field would stay null without any error here.
     */
    private FavouriteBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.constraintLayout = rootView.findViewById(R.id.constraintLayout);
        this.cardView3 = rootView.findViewById(R.id.cardView3);
        this.imageView = rootView.findViewById(R.id.imageView);
        this.textViewName = rootView.findViewById(R.id.textViewName);
        this.textViewAltName = rootView.findViewById(R.id.textViewAltName);
        this.textViewFirstNumber = rootView.findViewById(R.id.textViewFirstNumber);
        this.textViewFirstLabel = rootView.findViewById(R.id.textViewFirstLabel);
        this.textViewSecondNumber = rootView.findViewById(R.id.textViewSecondNumber);
        this.textViewSecondLabel = rootView.findViewById(R.id.textViewSecondLabel);
        this.buttonSubscribe = rootView.findViewById(R.id.buttonSubscribe);
        this.progressBarSubscribe = rootView.findViewById(R.id.progressBarSubscribe);
        this.subscribeIcon = rootView.findViewById(R.id.subscribeIcon);
        this.subscribeText = rootView.findViewById(R.id.subscribeText);
        this.cardViewSubscribeBadge = rootView.findViewById(R.id.cardViewSubscribeBadge);
        this.textViewDescription = rootView.findViewById(R.id.textViewDescription);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FavouriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching is wanted: with true, inflate
        // would return the parent rather than the layout's root, and the cast below would get the
        // wrong view.
        View view = inflater.inflate(R.layout.favourite, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or addView throws.
            parent.addView(view);
        }
        // The cast needs the favourite layout's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        return new FavouriteBinding((LinearLayout) view);
    }
}
