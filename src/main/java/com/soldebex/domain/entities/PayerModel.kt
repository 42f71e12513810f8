/*
 * A payer with name, avatar and relation, using empty defaults rather than nulls.
 */
package com.soldebex.domain.entities

data class PayerModel(
    val id: String = "",
    val name: String = "",
    val relation: PayerRelation = PayerRelation(),
    val avatar: String = ""
)
