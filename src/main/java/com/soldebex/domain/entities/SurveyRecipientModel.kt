/*
 * A survey recipient with display data; type falls back to UNKNOWN and every string to empty when
 * not given.
 */
package com.soldebex.domain.entities

data class SurveyRecipientModel(
    val id: String = "",
    val name: String = "",
    val displayName: String = "",
    val type: Type = Type.UNKNOWN,
    val avatar: String = "",
    val childInfo: String = "",
    val classRoom: String = ""
) {

    enum class Type { PERSON, CHILD, GROUP, INSTITUTE, UNKNOWN }
}
