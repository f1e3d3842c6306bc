package collections.ui2

import app.collection.CollectionCreateParams
import app.core.CollectionLinkParams
import app.navigation.router
import ru.zenvavo.client.model.collection.Collection
import screen.ValueListener

// CollectionsFragment's two routes, moved word for word: a collection row opens the collection's
// page (CollectionLinkParams builds app.collection.CollectionFragment, out) and the create button
// the collection editor (CollectionCreateParams builds app.attachment.CollectionEditFragment,
// out). Each goes back with its screen; this file stays out.
internal fun CollectionsFragment.onCollectionLoadedPending(collection: Collection) {
        // The request key is "collection_" plus the id, for example "collection_42".
        router().navigateTo(ValueListener("collection_" + collection.id, CollectionLinkParams(collection.id, collection.description, null), false))
}

internal fun CollectionsFragment.onRetryPending() {
        router().navigateTo(ValueListener("collection_create_null", CollectionCreateParams(null, -1, null), false))
}
