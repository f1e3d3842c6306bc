package paths

/** Storage paths as the download settings show them. */
object PathFormatter {

    /**
     * The storage volume of an app directory: the part before "/Android/", e.g.
     * "/storage/1234-ABCD/Android/data/ru.zenvavo/files" gives "/storage/1234-ABCD". A path without
     * it is returned whole.
     */
    @JvmStatic
    fun shorten(path: String): String = path.substringBefore("/Android/")
}
