package app.download

import java.util.LinkedList

enum class ListFactory(

): () -> Any? {
  LINKED_LIST,
  COROUTINE_SCOPE,
  EMPTY_LIST_FLOW;

  override fun invoke(): Any? {
    // Dispatches on ordinal, so reordering the constants changes what each produces.
    return when(ordinal) {
      1 -> M6.C_2.a(com.bumptech.glide.f.O(M6.K_2.a, M6.C_2.c()))
      2 -> P6.U_2.b(ArrayList<Any?>())
      else -> LinkedList<Any?>()
    }
  }
}
