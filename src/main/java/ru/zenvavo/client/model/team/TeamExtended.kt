package ru.zenvavo.client.model.team

/**
 * A team's page: the team plus its background, description, website, VK and Discord links, its
 * stats as (value, label) pairs, and the extra counters the server lists by number.
 */
class TeamExtended(
    id: Long,
    slugUrl: String,
    name: String,
    cover: String?,
    val background: String?,
    val description: String?,
    val website: String?,
    val vk: String?,
    val discord: String?,
    var links: Array<Pair<Int, String>>?,
    val additionalInfo: Array<Int>?,
) : Team(id, slugUrl, name, cover) {
    /** The counters that the team's page shows: subscribers, titles and likes. */
    var counters: TeamCounters? = null
}

class TeamCounters(val users: Int, val titles: Int, val likes: Int)
