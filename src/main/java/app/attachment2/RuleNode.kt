package app.attachment2

/** A horizontal rule. */
class RuleNode : FormatNode
