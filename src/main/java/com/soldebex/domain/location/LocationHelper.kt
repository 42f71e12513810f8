package com.soldebex.domain.location

interface LocationHelper {
    /**
     * Whether the user's position lies within the check-in diameter around the institute.
     */
    fun isLocationInRange(
        instituteLatitude: Double,
        instituteLongitude: Double,
        userLatitude: Double,
        userLongitude: Double,
        checkInDiameter: Double
    ): Boolean
}
