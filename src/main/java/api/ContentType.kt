package api

/**
 * A title's kind by its API model name. The name is also the kind's folder under the download
 * directory ("manga", as the local chapter cache reads it).
 */
enum class ContentType(val model: String) {
    MANGA("manga"),
    ANIME("anime"),
    NOVEL("novel");

    override fun toString(): String = model

    companion object {
        /** Models without a kind of their own are downloaded as manga. */
        fun of(model: String?): ContentType = entries.firstOrNull { it.model == model } ?: MANGA
    }
}
