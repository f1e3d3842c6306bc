package settings

/** The rules for age-rated titles; ages are the rating's number (18 for "18+"), 0 for none. */
object ContentFilters {

    /** A title rated at this age or above counts as adult. */
    const val ADULT_AGE = 18

    /** The ratings signed-out users may not open: the adult ones. */
    val ageRestrictions = AgeRestrictions(ADULT_AGE)
}

/** Ages from [fromAge] on are restricted. */
class AgeRestrictions(val fromAge: Int) {

    fun isRestricted(ageRestriction: Int): Boolean = ageRestriction >= fromAge
}
