package app.model

/**
 * Only updateTime can change after construction; description is the only nullable field.
 */
class ExtensionInfo(
    val id: Long,
    val name: String,
    val label: String,
    val permissions: Array<String>,
    val isEnabled: Boolean,
    val description: String?,
    val nameSpaces: Array<String>,
    val priority: Int,
    var updateTime: Long,
    /** The reason's group in the report dialog: the API gives it in its metadata ("group"); the table keeps none (0). */
    val groupId: Int = 0,
)
