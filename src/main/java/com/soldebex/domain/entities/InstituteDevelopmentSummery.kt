/*
 * Mutable holder of five nullable strings, each defaulting to an empty string.
 */
package com.soldebex.domain.entities

class InstituteDevelopmentSummery(
    var withOutObservations: String? = "",
    var ahead: String? = "",
    var behind: String? = "",
    var onTrack: String? = "",
    var withObservations: String? = ""
)
