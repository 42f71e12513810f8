/*
 * The id and name of a payer's relation, both empty by default.
 */
package com.soldebex.domain.entities

data class PayerRelation(
    val id: String = "",
    val name: String = ""
)
