/*
 * Inflates dialog_chapter_download and resolves each view in the private constructor through a
 * checked lookup, so a built binding never holds a null field. inflate is the entry point: it
 * inflates against the parent, attaches only on request, casts the root to LinearLayout and then
 * runs the seventeen lookups in field order, stopping at the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.zenvavo.R;
import ru.zenvavo.ui.widgets.ThreeStateCheckbox;

/**
 * The download choice sheet's views (app.comments4.ChapterDownloadDialog reads these), from layout
 * dialog_chapter_download.
 */
public final class ChapterDownloadBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton buttonCancel;
    public final MaterialButton buttonContent;
    public final MaterialButton buttonDownload;
    public final MaterialButton buttonServer;
    public final MaterialButton buttonSettings;
    public final MaterialButton buttonStorage;
    public final ThreeStateCheckbox checkboxIgnoreLocal;
    public final ThreeStateCheckbox checkboxOnlyTranslator;
    public final GridLayout gridLayout;
    public final ImageView imageViewCover;
    public final ImageView imageViewDownloaded;
    public final LinearLayout layoutFilters;
    public final TextView mediaChaptersTextView;
    public final ProgressBar progressBar;
    public final TextView textViewAllFromTranslator;
    public final TextView textViewDownloaded;
    public final TextView textViewTitle;

    private ChapterDownloadBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup throws on a missing view, so the first absent id aborts construction and no
        // half-built binding escapes.
        buttonCancel = find(rootView, R.id.buttonCancel);
        buttonContent = find(rootView, R.id.buttonContent);
        buttonDownload = find(rootView, R.id.buttonDownload);
        buttonServer = find(rootView, R.id.buttonServer);
        buttonSettings = find(rootView, R.id.buttonSettings);
        buttonStorage = find(rootView, R.id.buttonStorage);
        checkboxIgnoreLocal = find(rootView, R.id.checkboxIgnoreLocal);
        checkboxOnlyTranslator = find(rootView, R.id.checkboxOnlyTranslator);
        gridLayout = find(rootView, R.id.gridLayout);
        imageViewCover = find(rootView, R.id.imageViewCover);
        imageViewDownloaded = find(rootView, R.id.imageViewDownloaded);
        layoutFilters = find(rootView, R.id.layoutFilters);
        mediaChaptersTextView = find(rootView, R.id.mediaChaptersTextView);
        progressBar = find(rootView, R.id.progressBar);
        textViewAllFromTranslator = find(rootView, R.id.textViewAllFromTranslator);
        textViewDownloaded = find(rootView, R.id.textViewDownloaded);
        textViewTitle = find(rootView, R.id.textViewTitle);
    }

    /** The view [id] under [root]; a missing one throws with its name. */
    private static <V extends View> V find(View root, int id) {
        // findChildViewById searches below root and returns null when the id is not found. The
        // generic type is unchecked here, so a view of the wrong type fails with
        // ClassCastException at the field assignment in the constructor, not inside this method.
        V view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName turns the id into its package:type/name form for the message; it
            // throws Resources.NotFoundException instead if the id is not a resource.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ChapterDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the inflated root rather than the parent.
        // Attaching is then done by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_chapter_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChapterDownloadBinding((LinearLayout) root);
    }
}
