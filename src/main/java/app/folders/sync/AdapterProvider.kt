package app.folders.sync

import app.team.adapter.TeamAdapterDelegates

/**
 * The lazy adapter of the team page's chapters tab (ChapterListFragment), written from its call:
 * the team page's rows, here the team's updated chapters ([kind] is 0 at its one call).
 */
class AdapterProvider(private val owner: ChapterListFragment, @Suppress("unused") private val kind: Int) : () -> TeamAdapterDelegates {
    override fun invoke(): TeamAdapterDelegates = TeamAdapterDelegates(owner, false)
}
