/*
 * A user in a status, with an avatar and a sleep check count.
 */
package com.soldebex.domain.entities

data class StatusDataUser(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val sleepCheckCount: Int = 0
)
