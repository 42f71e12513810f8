/*
 * The numbers of children and adults attending an event.
 */
package com.soldebex.domain.entities

data class EventAttendeesModelView(
    val totalChildren: Int = 0,
    val totalAdults: Int = 0
)
