package app.favourite

/**
 * The people sheet's list, by ordinal: the index (PersonTypeMapper.toIndex) of a PersonsWithType
 * row's type 1-4, as MediaDetailsLoadContinuation builds them (authors, artists, publishers, and
 * authors who drew the title too).
 */
enum class PersonType { AUTHORS, ARTISTS, PUBLISHERS, AUTHORS_AND_ARTISTS }
