package app.ui.search

/**
 * What a search lists. [label] is the kind's API name, which a person found by a people search
 * carries as its model. MediaApi.loadList picks its parser by the ordinal: 0 media, 1 users,
 * 2 teams, from 3 on people.
 */
enum class MediaType(val label: String) {
    MEDIA("manga"),
    USER("user"),
    TEAM("team"),
    PEOPLE("people"),
    CHARACTER("character"),
}
