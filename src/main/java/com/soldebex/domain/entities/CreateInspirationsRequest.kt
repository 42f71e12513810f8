package com.soldebex.domain.entities

/**
 * status is the visibility: "public", "private" or "institution_level".
 */
data class CreateInspirationsRequest(
    val areasList: List<EYOCategory> = emptyList(),
    val description: String = "",
    val imageID: String = "",
    val status: String = "",
    val title: String = "",
    val toolsList: List<InspirationsTool> = emptyList(),
    val ageFrom: String = "",
    val ageTo: String = "",
    val media: List<MediaModel> = emptyList()
)
