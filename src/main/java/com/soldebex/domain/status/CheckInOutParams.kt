package com.soldebex.domain.status

import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildPickupModel

/**
 * Check-in/out arguments: build gives the object that workers receive as JSON, buildParams the
 * map-based Params that CheckIn reads.
 */
data class CheckInOutParams(
    val childrenIds: List<String>,
    val staffIds: List<String>,
    val latitude: Double,
    val longitude: Double,
    val pickUpRequired: Boolean = false,
    val pickUpInfo: ChildPickupModel? = null
) {

    companion object {

        fun build(
            childrenIds: List<String>,
            staffIds: List<String>,
            latitude: Double,
            longitude: Double,
            pickUpRequired: Boolean = false,
            pickUpInfo: ChildPickupModel? = null
        ) = CheckInOutParams(childrenIds, staffIds, latitude, longitude, pickUpRequired, pickUpInfo)

        /**
         * "pickup_info" is left out when no pickup info is given, so CheckIn reports it missing.
         */
        fun buildParams(
            childrenIds: List<String>,
            staffIds: List<String>,
            latitude: Double,
            longitude: Double,
            pickUpRequired: Boolean = false,
            pickUpInfo: ChildPickupModel? = null
        ): Params {
            val pairs = mutableListOf<Pair<String, Any?>>(
                "children_ids" to childrenIds,
                "staff_ids" to staffIds,
                "latitude" to latitude,
                "longitude" to longitude,
                "pickup_required" to pickUpRequired
            )
            if (pickUpInfo != null) pairs.add("pickup_info" to pickUpInfo)
            return Params(*pairs.toTypedArray())
        }
    }
}
