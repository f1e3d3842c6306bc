/*
 * Copies one of the names sheet's texts to the clipboard on click: position 0 copies the Russian
 * text, 1 the original, and any other value the English.
 */
package app.ui.presenter

import android.view.View
import app.runtime.copyToClipboard
import app.ui.binding.ItemNamesBinding

class TextCopyClickListener(private val binding: ItemNamesBinding, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (position) {
            0 -> copyToClipboard(binding.textViewRus.text)
            1 -> copyToClipboard(binding.textViewOrig.text)
            else -> copyToClipboard(binding.textViewEng.text)
        }
    }
}
