package ru.zenvavo.ui.reader.book

/** Injects the book reader (Hilt's injector of BookReaderActivity, implemented by the activity's component). */
interface BookReaderActivity_GeneratedInjector {
    fun injectBookReaderActivity(activity: BookReaderActivity)
}
