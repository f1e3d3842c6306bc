package app.ui.reader;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.listing2.MangaListView;
import app.manga.reader.PageImageLoader;
import app.manga.reader.ProgressStore;
import app.ui.binding.ReaderPageBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

/**
 * One page row of the reader's lists (the pager's PageViewHolder, the webtoon's
 * ReaderPageViewHolder; PageImageLoader names it CallbackF and DownloadService, the webtoon files
 * BindingFragment): its page image is loaded by its own PageImageLoader, which reports the load
 * here.
 */
public abstract class ReaderViewHolder extends RecyclerView.ViewHolder {
    public final ReaderPageBinding binding;
    public final PageImageLoader pageLoader;
    public final LifecycleOwner lifecycleOwner;
    /** What runs while the page is bound (the fit setting's collector); cancelled on recycle. */
    public final List<Job> jobs = new ArrayList<>();
    public TypedIdKey item;
    public Function1<TypedIdKey, Unit> onBindCallback;
    public boolean isLoaded;
    private boolean rtl;

    public ReaderViewHolder(View view, ProgressStore store, MangaListView delegateCallback, LifecycleOwner lifecycleOwner) {
        super(view);
        this.binding = ReaderPageBinding.bind(view);
        this.pageLoader = new PageImageLoader(store, delegateCallback, this);
        this.lifecycleOwner = lifecycleOwner;
    }

    public View getContentView() {
        return binding.pageLayout;
    }

    /** The row's progress indicator, shown while the page loads. */
    public View getLoadingView() {
        return binding.progress;
    }

    public View getProgressContainer() {
        return binding.progress;
    }

    public abstract void showPage();

    public abstract void setImage(Uri source, int id);

    public abstract void clearPage();

    public void showLoading() {
        if (binding.progress != null) {
            binding.progress.setProgressCompat(0, false);
            binding.progress.setVisibility(View.VISIBLE);
        }
    }

    /** A load (or a retry) starts from an empty page. */
    public void onLoadStarted() {
        clearPage();
        showLoading();
    }

    public void onProgress(float progress) {
        if (binding.progress != null) binding.progress.setProgressCompat(Math.round(progress * 100), true);
    }

    /** The error state (the loader's state 7): no progress and no image. */
    public void onLoadError(Throwable error) {
        if (binding.progress != null) binding.progress.setVisibility(View.GONE);
        clearPage();
    }

    public void setImageRtl(boolean rtl) {
        this.rtl = rtl;
        binding.pageLayout.setRtl(rtl);
    }

    public void onFitImageChanged(int fitType) {
        binding.pageLayout.applyFitType(fitType, rtl);
    }

    public void onRecycle() {
        for (Job job : jobs) job.cancel((CancellationException) null);
        jobs.clear();
        if (pageLoader.getJob() != null) pageLoader.getJob().cancel((CancellationException) null);
        clearPage();
    }
}
