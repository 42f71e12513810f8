/*
 * Payment details as text plus dateMillis, which defaults to -1.
 */
package com.soldebex.domain.entities

data class PaymentInfoModel(
    val methodKey: String = "",
    val paymentMethod: String = "",
    val checkNumber: String = "",
    val date: String = "",
    val dateMillis: Long = -1
)
