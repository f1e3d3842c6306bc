package collections.ui2

import app.collection.CollectionCreateParams
import app.navigation.router
import screen.ValueListener

// CollectionsFragment's create button, moved word for word: it opens the collection editor
// (CollectionCreateParams builds app.attachment.CollectionEditFragment, out). It goes back with
// that screen; this file stays out. (A row's tap, which opens the collection's page, is back.)
internal fun CollectionsFragment.onRetryPending() {
        router().navigateTo(ValueListener("collection_create_null", CollectionCreateParams(null, -1, null), false))
}
