package app.ui.binding

/** The reader screen's views under the name that the webtoon's scroll (ScrollListener 1) gives them. */
typealias ReaderBinding2 = ru.zenvavo.databinding.ActivityReaderBinding
