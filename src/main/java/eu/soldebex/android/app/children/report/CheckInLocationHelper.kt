package eu.soldebex.android.app.children.report

import android.location.Location

import com.soldebex.domain.location.LocationHelper

/**
 * Measures the distance between the user and the institute on the earth's surface; the user is
 * in range within half the check-in diameter (metres) of the institute.
 */
class CheckInLocationHelper : LocationHelper {

    override fun isLocationInRange(
        instituteLatitude: Double,
        instituteLongitude: Double,
        userLatitude: Double,
        userLongitude: Double,
        checkInDiameter: Double
    ): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(instituteLatitude, instituteLongitude, userLatitude, userLongitude, distance)
        return distance[0] <= checkInDiameter / 2
    }
}
