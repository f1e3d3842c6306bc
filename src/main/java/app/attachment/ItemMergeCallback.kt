/*
 * Receives a list result for the block at index, merges it into that block and then publishes
 * state. Non-list results are ignored, and a missing block still triggers a publish.
 */
package app.attachment

import com.github.terrakok.cicerone.ResultListener as ResultCallback
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person

class ItemMergeCallback(
    private val owner: CollectionEditFragment,
    private val index: Int
) : ResultCallback {
    override fun onResult(result: Any) {
        if (result !is List<*>) return
        val vm = owner.viewModel

        val block = vm.items.getOrNull(index)
        if (block != null) {
            if (block.items == null) {
                block.items = result as List<Any>
            } else {
                // Appends only media and persons that the block does not contain yet
                result.forEach {
                    // Duplicates are judged by slugUrl within the same type; other types are
                    // skipped.
                    val exists = when (it) {
                        is Media -> block.items!!.any { it2 -> it2 is Media && it2.slugUrl == it.slugUrl }
                        is Person -> block.items!!.any { it2 -> it2 is Person && it2.slugUrl == it.slugUrl }
                        else -> return@forEach
                    }
                    // When items is not an ArrayList, the cast gives null and nothing is added.
                    if (!exists) (block.items as? ArrayList<Any?>)?.add(it)
                }
            }
        }
        vm.publishState()
    }
}
