package com.soldebex.domain.children.observation

import com.soldebex.domain.base.v2.Params

/**
 * Callers name the id observationID; UnhideObservation reads it as observationId.
 */
class UnhideObservationParams(observationID: String) : Params {
    val observationId = observationID
}
