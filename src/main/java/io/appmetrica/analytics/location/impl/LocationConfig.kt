/*
 * Holds a location filter and cache arguments as an immutable pair with value-based equality. Each
 * with-method returns a new config that replaces one part and keeps the other.
 */
package io.appmetrica.analytics.location.impl

import io.appmetrica.analytics.locationapi.internal.CacheArguments
import io.appmetrica.analytics.locationapi.internal.LocationFilter

internal class LocationConfig(
    val locationFilter: LocationFilter = LocationFilter(),
    val cacheArguments: CacheArguments = CacheArguments()
) {
    fun withCacheArguments(cacheArguments: CacheArguments) = LocationConfig(
        locationFilter = locationFilter,
        cacheArguments = cacheArguments
    )
    fun withLocationFilter(locationFilter: LocationFilter) = LocationConfig(
        locationFilter = locationFilter,
        cacheArguments = cacheArguments
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of a subclass are never equal to a LocationConfig.
        if (javaClass != other?.javaClass) return false

        other as LocationConfig

        if (locationFilter != other.locationFilter) return false
        if (cacheArguments != other.cacheArguments) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both parts with multiplier 31, so configs that are equal always have equal
        // hashes.
        var result = locationFilter.hashCode()
        result = 31 * result + cacheArguments.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationConfig(locationFilter=$locationFilter, cacheArguments=$cacheArguments)"
    }
}
