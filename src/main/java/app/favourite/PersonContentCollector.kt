/*
 * Collects flow values for the favourite fragment, with the kind given at construction deciding
 * how each value is cast and applied. Kind 0 shows a toast, kind 1 refreshes the subscribe state,
 * kind 2 replaces the adapter items, and any other kind binds an extended person into the header
 * views. The collector functions in this package choose the kind for each flow, so a flow paired
 * with the wrong kind fails with a cast exception at emit.
 */
package app.favourite

import android.view.View
import app.favourite.FavouriteBinding
import app.media.util.MediaUtils
import app.formatting.ColorUtils
import app.html.spans.HtmlRenderer
import app.image.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.text.links2.TextLinkifier
import ru.zenvavo.R
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.preview.person.ExtendedPerson

class PersonContentCollector<T>(scope: CoroutineScope, private val owner: FavouriteFragment, private val kind: Int) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    when (this.kind) {
      0 -> MediaUtils.showToast(this.owner, value as Toast, 0f, 6)
      1 -> this.owner.updateSubscribeState(value as FavouriteData?)
      2 -> this.owner.adapter.items = value as List<Any>
      else -> {
        val person = value as ExtendedPerson?
        if (person == null) return
        val binding = this.owner.binding as FavouriteBinding
        binding.textViewName.text = person.name
        binding.textViewAltName.visibility =
            if (person.alternativeName.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.textViewAltName.text = person.alternativeName
        // Tags are pairs of count then label; a missing index gives null text, so a person with
        // one tag leaves the second number and label empty.
        binding.textViewFirstNumber.text =
            person.tags?.getOrNull(0)?.let { ColorUtils.formatCount((it.first as Number).toInt()) }
        binding.textViewSecondNumber.text =
            person.tags?.getOrNull(1)?.let { ColorUtils.formatCount((it.first as Number).toInt()) }
        binding.textViewFirstLabel.text =
            person.tags?.getOrNull(0)?.second as String?
        binding.textViewSecondLabel.text =
            person.tags?.getOrNull(1)?.second as String?
        binding.textViewDescription.visibility =
            if (person.originalName.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!person.originalName.isNullOrEmpty()) {
          val text = HtmlRenderer(this.owner.requireContext(), false)
              .fromHtml(person.originalName!!)
          binding.textViewDescription.text = text
        }
        // Linkify is applied to the description view after its rendered HTML text has been set.
        if (!person.originalName.isNullOrEmpty()) {
          TextLinkifier.linkify(
              this.owner.requireContext(),
              binding.textViewDescription,
              true
          )
        }
        binding.cardView3.visibility =
            if (person.cover.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (person.cover != null) {
          ImageLoader.load(
              binding.imageView,
              person.cover!!,
              R.drawable.ic_avatar_default_book_96
          )
        }
      }
    }
  }
}
