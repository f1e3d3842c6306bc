/*
 * Inflates fragment_review, and the private constructor resolves nineteen child views, each
 * through find. find either returns the view or throws. Because the constructor is private,
 * callers outside the class can only get an instance from inflate, so every public field is filled
 * once the object exists. The inflated root is never added to parent here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ru.zenvavo.R;

/**
 * The binding of layout/fragment_review.xml (a view binding's class is named after its layout):
 * one review's screen, app.comment.CommentFragment, with the views that its code reads.
 */
public final class FragmentReviewBinding implements ViewBinding {
    private final View root;
    public final AppBarLayout appBar;
    public final View headerBackground;
    public final View content;
    public final MaterialToolbar toolbar;
    public final ImageView imageViewBackground;
    public final ImageView imageViewType;
    public final TextView textViewMediaName;
    public final TextView textViewUsername;
    public final TextView textViewDate;
    public final TextView textViewStatus;
    public final TextView textViewType;
    public final TextView textViewLikes;
    public final TextView textViewDislikes;
    public final View buttonLike;
    public final View buttonDislike;
    public final View buttonViews;
    public final View buttonEdit;
    public final View buttonReport;
    public final RecyclerView recyclerView;

    private FragmentReviewBinding(View root) {
        this.root = root;
        // Lookups run in field order, so when several ids are absent the exception names the first
        // of them in this list.
        appBar = find(root, R.id.appBar);
        headerBackground = find(root, R.id.headerBackground);
        content = find(root, R.id.content);
        toolbar = find(root, R.id.toolbar);
        imageViewBackground = find(root, R.id.imageViewBackground);
        imageViewType = find(root, R.id.imageViewType);
        textViewMediaName = find(root, R.id.textViewMediaName);
        textViewUsername = find(root, R.id.textViewUsername);
        textViewDate = find(root, R.id.textViewDate);
        textViewStatus = find(root, R.id.textViewStatus);
        textViewType = find(root, R.id.textViewType);
        textViewLikes = find(root, R.id.textViewLikes);
        textViewDislikes = find(root, R.id.textViewDislikes);
        buttonLike = find(root, R.id.buttonLike);
        buttonDislike = find(root, R.id.buttonDislike);
        buttonViews = find(root, R.id.buttonViews);
        buttonEdit = find(root, R.id.buttonEdit);
        buttonReport = find(root, R.id.buttonReport);
        recyclerView = find(root, R.id.recyclerView);
    }

    /**
     * T is inferred from the assignment target. A view of the wrong class passes the null check
     * and fails with ClassCastException at the field assignment in the constructor, not inside
     * this method.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentReviewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false keeps the inflated view unattached, so the caller must add getRoot to its
        // container. parent may be null, because it only feeds layout params.
        return new FragmentReviewBinding(inflater.inflate(R.layout.fragment_review, parent, false));
    }
}
