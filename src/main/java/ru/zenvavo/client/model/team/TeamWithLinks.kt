package ru.zenvavo.client.model.team

/** A team as a chapter lists it: the team plus its website, VK and Discord links. */
class TeamWithLinks(
    id: Long,
    slugUrl: String,
    name: String,
    cover: String?,
    val websiteLink: String?,
    val vkLink: String?,
    val discordLink: String?,
) : Team(id, slugUrl, name, cover)
