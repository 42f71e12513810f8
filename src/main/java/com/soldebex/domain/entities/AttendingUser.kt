/*
 * Nine required fields without defaults, compared through data class equality on all of them.
 */
package com.soldebex.domain.entities

data class AttendingUser(
    val name: String,
    val avatar: String,
    val isReplied: Boolean,
    val isAttending: Boolean,
    val comment: String,
    val id: Int,
    val children: Int,
    val adults: Int,
    val isWithdrawn: Boolean
)
