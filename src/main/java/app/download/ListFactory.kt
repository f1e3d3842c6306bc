/*
 * Each constant is a factory. Invoking it, by ordinal, builds a new LinkedList, a
 * Default-dispatcher CoroutineScope with SupervisorJob, or a MutableStateFlow of an empty list.
 */
package app.download

import java.util.LinkedList

enum class ListFactory(

): () -> Any? {
  LINKED_LIST,
  COROUTINE_SCOPE,
  EMPTY_LIST_FLOW;

  override fun invoke(): Any? {
    return when(ordinal) {
      1 -> kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default + kotlinx.coroutines.SupervisorJob())
      2 -> kotlinx.coroutines.flow.MutableStateFlow(ArrayList<Any?>())
      else -> LinkedList<Any?>()
    }
  }
}
