package items

import app.ui.reader.TypedIdKey

/** A page of the reader pager: its row shows [data] (the reader's page) in a zoomable list of its own. */
data class PageItem(val data: TypedIdKey)
