package app.attachment2

/** A bullet ([unordered]) or ordered list; its items are [PositionedItems], set after parsing. */
class ListNode(val unordered: Boolean) : ItemsWithJson(null, null)
