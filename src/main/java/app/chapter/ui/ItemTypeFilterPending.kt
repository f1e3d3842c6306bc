package app.chapter.ui

// ItemTypeFilter's (in) kinds whose rows exist in no file (app.ui.reader's PageItem, SpacerItem, ErrorItem,
// LoadingItem, DividerItem and BlockItem), moved word for word; each goes back when its row is in.
// Back in ItemTypeFilter they need these imports:
import app.ui.reader.BlockItem
import app.ui.reader.DividerItem
import app.ui.reader.ErrorItem
import app.ui.reader.LoadingItem
import app.ui.reader.PageItem
import app.ui.reader.SpacerItem

// invoke's when, in this order around kinds 2, 6 to 9:
            0 -> item is PageItem
            1 -> item is SpacerItem
            3 -> item is ErrorItem
            4 -> item is LoadingItem
            5 -> item is DividerItem
            10 -> item is BlockItem
