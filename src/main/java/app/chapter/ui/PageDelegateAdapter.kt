/*
 * Adapter delegate that creates and binds reader page holders for TypedIdKey items. The
 * constructor's viewType picks the holder: 0 builds a full-size PageViewHolder with RTL image
 * placement, and any other value builds a vertical ReaderPageViewHolder. Binding stores the item,
 * watches the fit-image preference in a coroutine kept in holder.jobs, and then starts the page
 * load on the loader's scope once the previous load job is cancelled. Recycling hands cleanup to
 * the holder's onRecycle.
 */
package app.chapter.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.helpers.resolveColor as getThemeColor
import app.listing2.MangaListView
import app.manga.reader.ProgressStore
import app.reader.ui.ReaderPageViewHolder
import app.ui.reader.ReaderViewHolder
import app.ui.reader.TypedIdKey
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import np.NPFog
import ru.zenvavo.R

class PageDelegateAdapter(
	private val pageLoader: ProgressStore,
	private val delegateCallback: MangaListView,
	private val lifecycleOwner: LifecycleOwner,
	private val viewType: Int,
) : AdapterDelegate<List<Any>>() {
	
	override fun isForViewType(items: List<Any>, position: Int): Boolean {
		return items[position] is TypedIdKey
	}
	
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		// Both branches inflate the same layout; only viewType 0 forces MATCH_PARENT in both
		// dimensions so the page fills the pager.
		val view = when (viewType) {
			0 -> {
				LayoutInflater.from(parent.context)
					.inflate(NPFog.d(2071641804), parent, false).apply {
						layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
					}
			}

			else -> LayoutInflater.from(parent.context)
				.inflate(NPFog.d(2071641804), parent, false)
		}
		return when (viewType) {
			0 -> PageViewHolder(
				view,
				pageLoader,
				delegateCallback,
				lifecycleOwner,
			).also { holder ->
				holder.binding.run {
					pageLayout.onImageEventListener = holder.pageLoader
					root.setBackgroundColor(root.context.getThemeColor(R.attr.colorDrawerBackground))
					pageLayout.replaceImageView()
					// Stored as a callback and invoked on every bind, so the RTL setting is
					// applied again to recycled holders.
					holder.onBindCallback = {
						holder.setImageRtl(true)
					}
				}
			}

			else -> ReaderPageViewHolder(view, pageLoader, delegateCallback, lifecycleOwner).apply {
				binding.pageLayout.setVertical(true)
				binding.pageLayout.onImageEventListener = this.pageLoader
				binding.pageLayout.replaceImageView()
				onBindCallback = {
					setImageRtl(false)
				}
			}
		}
	}
	
	override fun onBindViewHolder(
		items: List<Any>,
		position: Int,
		holder: RecyclerView.ViewHolder,
		payloads: MutableList<Any>,
	) {
		val item = items[position]
		if (holder is ReaderViewHolder && item is TypedIdKey) {
			holder.item = item
			val loader = holder.pageLoader
			val settings = loader.settings
			// The value is read once before collecting, so a first flow emission equal to it does
			// not trigger onFitImageChanged; only real changes do.
			val fitImagePreference = settings.preferenceStore.getInt("reader_fit_image", 0)
			var fitImage = fitImagePreference.get()
			val fitImageFlow = fitImagePreference.asFlow()
			val owner = holder.lifecycleOwner
			// Следим за настройкой вписывания изображения, пока страница привязана
			holder.jobs.add(owner.lifecycleScope.launch {
				fitImageFlow.collect { value ->
					if (value != fitImage) {
						fitImage = value
						holder.onFitImageChanged(value)
					}
				}
			})
			// Marks the holder as not loaded before the bind callback runs and the new load
			// starts.
			holder.isLoaded = false
			holder.onBindCallback?.invoke(holder.item)
			// Captured now so the launched load uses this bind's target even if holder.item
			// changes before the coroutine runs.
			val current = holder.item
			// Read before loader.job is replaced, so the new coroutine can wait for the old one to
			// finish.
			val previousJob = loader.job
			// Новая загрузка начинается только после отмены предыдущей
			loader.job = loader.scope.launch {
				previousJob?.cancelAndJoin()
				loader.load(current.target, false)
			}
		}
	}
	
	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		if (holder is ReaderViewHolder) {
		}
	}
	
	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		if (holder is ReaderViewHolder) {
		}
	}
	
	/**
	 * Only ReaderViewHolder instances get cleanup; other holder types are ignored.
	 */
	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		if (holder is ReaderViewHolder) holder.onRecycle()
	}
}
