package app.attachment2

/** A line break inside a block. */
class HardBreakNode : FormatNode
