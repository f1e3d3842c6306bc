/*
 * Loads a title's details into the detail view model's state and builds the item list shown for
 * it. A logged-in user may first get a folder reload. The details are then fetched, and the
 * function sends NOT_FOUND and stops when they are missing. The result fills the details and
 * access state, any blocking message, info rows, a persons section, a description, franchise and
 * translator sections, and branch entries. Last, the chapter, related and comment-sync loaders run
 * one after another, in an order set by whether a comment and a local version exist.
 */
package app.comments4

import android.content.res.Resources
import blocks.MediaEntryBlock
import app.chapters.BranchEntry
import app.chapters.MessageEntry
import app.coroutines.launchIn
import kotlinx.coroutines.Dispatchers
import app.reader.branches.DescriptionItem
import app.model2.EndOfListItem
import app.model2.ItemList
import app.model2.FranchisesItem
import app.model2.ItemsSection
import app.model2.ListItem
import app.model2.PersonsWithType
import app.model2.TeamItem
import app.model2.ValuesItem
import ru.zenvavo.client.model.comment.Comment
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.filter.IndependentFilter

suspend fun MangaDetailViewModel.loadMediaDetails() {
    if (authManager.isLoggedIn()) {
        val dataCache = dataCache
        // The folder reload runs only when the refresher's receiver holds a null or empty list and
        // there is no local version.
        if (((dataCache.refresher.receiver as MutableStateFlow<*>?)?.value as List<*>?).isNullOrEmpty() && !hasLocalVersion()) {
            dataCache.refresher.reloadFolders(false)
        }
    }
    // Any failure prints its stack trace and ends the function. Only Resources.NotFoundException
    // also sends NOT_FOUND.
    val media = runCatching {
        mediaRepository.loadMangaDetails(this.media, hasLocalVersion())
    }.getOrElse {
        if (it is Resources.NotFoundException) {
            events.send(DetailsEvent.NOT_FOUND)
        }
        it.printStackTrace()
        return
    }?.apply {
        // The loaded id is written into the current media's timestamp before the result is used.
        this@loadMediaDetails.media.timestamp = id
    } ?: run {
        // A title the server does not have comes back as no details.
        events.send(DetailsEvent.NOT_FOUND)
        return
    }

    detailsState.value = media
    // This is null when no AccessState code matches closeView.
    sourceState = AccessState.values().find { it.code == media.closeView }
    val slug = media.slug
    if (hasLocalVersion()) {
        launchIn(Dispatchers.IO) { loadChapterInfo(this@loadMediaDetails, slug.orEmpty()) }
    }
    // Only the first matching case sets a message. For a blocked title, a positive closeComments
    // wins over the AUTHORIZED check.
    if (isSourceMissing()) {
        branches.value = null
        messages.value = listOf(MessageEntry(1, 2131951854, null))
    } else if (!canProceed()) {
        val resId = if (media.closeComments > 0) 2131952171
        else if (isState(AccessState.AUTHORIZED)) 2131952120
        else 2131952172

        branches.value = null
        messages.value = listOf(MessageEntry(1, resId, null))
    }
    // When closeComments is not positive, commentsState is left unchanged.
    if (media.closeComments.toInt() > 0) {
        commentsState.value = listOf(MediaEntryBlock)
    }
    val itemsResult = arrayListOf<ListItem>()

    val infoRows = arrayListOf<ValuesItem>()
    val type = media.type
    if (type != null) {
        infoRows.add(ValuesItem("Тип", listOf(type), false))
    }
    val translationStatus = media.translationStatus
    val releaseStatus = media.releaseStatus
    // A single row is shown when the release and translation statuses carry the same label
    if (releaseStatus != null && releaseStatus.title == translationStatus?.title) {
        infoRows.add(ValuesItem("Статус / перевод", listOf(releaseStatus), false))
    } else {
        if (releaseStatus != null) {
            infoRows.add(ValuesItem("Статус", listOf(releaseStatus), false))
        }
        if (translationStatus != null) {
            infoRows.add(ValuesItem("Перевод", listOf(translationStatus), false))
        }
    }
    val releaseYear = media.releaseYear
    if (!releaseYear.isNullOrEmpty()) {
        infoRows.add(ValuesItem("Год выхода", listOf(IndependentFilter(releaseYear)), false))
    }
    val formats = media.formats
    if (formats != null) {
        infoRows.add(ValuesItem("Формат", formats, false))
    }
    val views = media.views
    if (views != null) {
        infoRows.add(ValuesItem("Просмотры", listOf(IndependentFilter(views)), false))
    }
    // The info list is added only when at least one row was found.
    if (infoRows.isNotEmpty()) {
        itemsResult.add(ItemList(infoRows))
    }

    val authors = media.authors
    val artists = media.artists
    // One person who is both the only author and the only artist is shown once
    val sameAuthorAndArtist = authors != null && authors.size == 1 && artists != null && artists.size == 1 &&
        authors.first().id == artists.first().id
    val authorsItem = if (!authors.isNullOrEmpty()) {
        PersonsWithType(authors, if (sameAuthorAndArtist) 4 else 1)
    } else null
    val artistsItem = if (!sameAuthorAndArtist && !artists.isNullOrEmpty()) {
        PersonsWithType(artists, 2)
    } else null
    val publishers = media.publishers
    val publishersItem = if (!publishers.isNullOrEmpty()) PersonsWithType(publishers, 3) else null
    val persons = buildList {
        if (authorsItem != null) add(authorsItem)
        if (artistsItem != null) add(artistsItem)
        if (publishersItem != null) add(publishersItem)
    }
    if (persons.isNotEmpty()) {
        itemsResult.add(ItemsSection(9, null, persons, true, false))
    }

    val tagFilters = arrayListOf<IndependentFilter>()
    media.genres?.let { tagFilters.addAll(it) }
    media.tags?.let { tagFilters.addAll(it) }
    // Genres come before tags. When both are absent or empty, null is passed instead of an empty
    // array.
    val filters = tagFilters.toTypedArray().takeIf { it.isNotEmpty() }
    itemsResult.add(DescriptionItem(media.summary, media.alternativeNames, filters))

    val teams = media.teams
    // The franchise and translator sections appear only without a local version.
    if (!hasLocalVersion()) {
        val franchises = media.franchises
        if (!franchises.isNullOrEmpty()) {
            itemsResult.add(FranchisesItem(franchises))
        }
        if (!teams.isNullOrEmpty()) {
            itemsResult.add(ItemsSection(8, "Переводчики", teams.map { TeamItem(it) }, true, false))
        }
    }
    // EndOfListItem is always last, and the list is published in a single assignment.
    itemsResult.add(EndOfListItem)
    items.value = itemsResult

    val bookmarkFolders = media.teams
    // One enabled entry is made per team. With one team or none, or access blocked, branches keep
    // their earlier value.
    if (bookmarkFolders != null && bookmarkFolders.size > 1 && !isSourceMissing() && canProceed()) {
        val branchEntries = buildList {
            repeat(bookmarkFolders.size) {
                add(BranchEntry(enabled = true))
            }
        }
        branches.value = branchEntries
    }
    // Follow-up loaders run in the order of the slot each one is given
    val operations = arrayOfNulls<suspend () -> Unit>(3)
    val comment = comment
    operations[getState(comment)] = { loadChapters(media) }
    operations[getState2(comment)] = { loadRelated(media) }
    if (comment != null) operations[0] = CommentSyncCoroutine(this, media, null)
    // The slots are awaited in index order, and empty slots are skipped.
    for (index in operations.indices) operations[index]?.invoke()
}

private fun MangaDetailViewModel.getState(operations: Comment?): Int {
    return if (hasLocalVersion() || operations != null) 1 else 0
}

/**
 * Together with getState this gives the slot pairs (0,1), (1,0) or (1,2), so the two loaders never
 * share a slot.
 */
private fun MangaDetailViewModel.getState2(operations: Comment?): Int = if (operations == null) {
    if (hasLocalVersion()) 0 else 1
} else 2
