package app.imageviewer

import androidx.viewpager.widget.ViewPager
import app.ui.binding.ActivityImageViewerBinding
import ru.zenvavo.ui.preview.image.ImageViewerActivity

/** Keeps the image viewer's 1-based counter ("2 / 5") on the page that is shown. */
class PageChangeListener(private val activity: ImageViewerActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val binding = activity.requireBinding() as ActivityImageViewerBinding
        binding.textView.text = "${position + 1} / ${activity.imageAdapter?.count ?: 0}"
    }
}
