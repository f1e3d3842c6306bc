package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import np.NPFog;

import ru.zenvavo.ui.reader.widgets.ReaderPageLayout;

/**
 * The reader's page row (layout NPFog.d(2071641804), inflated by PageDelegateAdapter): its root is
 * the page layout, and its progress indicator is looked up by the id PageImageLoader gives.
 */
public final class ReaderPageBinding implements ViewBinding {
    public final ReaderPageLayout pageLayout;

    public final CircularProgressIndicator progress;

    private ReaderPageBinding(ReaderPageLayout pageLayout, CircularProgressIndicator progress) {
        this.pageLayout = pageLayout;
        this.progress = progress;
    }

    @Override
    public ReaderPageLayout getRoot() {
        return pageLayout;
    }

    public static ReaderPageBinding bind(View view) {
        return new ReaderPageBinding((ReaderPageLayout) view, view.findViewById(NPFog.d(2071837958)));
    }
}
