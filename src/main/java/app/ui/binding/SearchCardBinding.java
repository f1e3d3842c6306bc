/*
 * Inflates a FrameLayout root that holds a MaterialCardView and an appcompat SearchView. inflate
 * builds the tree unattached, finds the card and then the search view, and builds the binding from
 * both plus the cast root. Whichever of the two is missing first is named in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;

import np.NPFog;

import androidx.viewbinding.ViewBinding;

public final class SearchCardBinding implements ViewBinding {

    public final FrameLayout frameLayout;
    public final MaterialCardView cardView;
    public final SearchView searchView;

    public SearchCardBinding(FrameLayout frameLayout, MaterialCardView cardView, SearchView searchView) {
        this.frameLayout = frameLayout;
        this.cardView = cardView;
        this.searchView = searchView;
    }

    @Override
    public View getRoot() {
        return this.frameLayout;
    }

    public static SearchCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(NPFog.d(2071641789), parent, false);
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, 2131362079);
        if (materialCardView != null) {
            // The root cast sits between the two lookups, so a root that is not a FrameLayout
            // fails with ClassCastException after the card is found and before the search view is
            // checked.
            FrameLayout frameLayout = (FrameLayout) rootView;
            SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, 2131362723);
            if (searchView != null) {
                // Reached only when both children exist; the card is found before the search view,
                // so a layout missing both reports the card's id.
                return new SearchCardBinding(frameLayout, materialCardView, searchView);
            }
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362723)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131362079)));
    }
}
