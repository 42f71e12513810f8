/*
 * Holds a page of invoice payers with a balance and optional pagination data.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstitutionPayersModel(
    val payersList: List<InvoicePayer> = listOf(),
    val balance: Double = 0.0,
    var paginationMeta: PaginationMeta? = null

) {

    class Builder : IBuilder<InstitutionPayersModel> {

        private var payersList: List<InvoicePayer> = listOf()
        private var balance: Double = 0.0

        fun payersList(payersList: List<InvoicePayer>) = apply { this.payersList = payersList }
        fun balance(balance: Double) = apply { this.balance = balance }

        /**
         * Only two arguments are passed, so paginationMeta takes its null default; because it is a
         * var, it can be assigned on the built object.
         */
        override fun build() = InstitutionPayersModel(payersList, balance)
    }
}
