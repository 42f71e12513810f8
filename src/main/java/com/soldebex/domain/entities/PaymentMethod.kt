/*
 * Describes a payment method by id, name, key, date and transfer number, all strings that default
 * to empty. The Builder keeps one field per property and hands them to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PaymentMethod(
    val id: String = "",
    val name: String = "",
    val key: String = "",
    val date: String = "",
    val transferNumber: String = ""
) {

    class Builder : IBuilder<PaymentMethod> {
        private var id: String = ""
        private var name: String = ""
        private var key: String = ""
        private var date: String = ""
        private var transferNumber: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun key(key: String) = apply { this.key = key }
        fun date(date: String) = apply { this.date = date }
        fun transferNumber(transferNumber: String) = apply { this.transferNumber = transferNumber }

        /**
         * Arguments are positional, so they must stay in the constructor's order: id, name, key,
         * date, transferNumber.
         */
        override fun build() = PaymentMethod(id, name, key, date, transferNumber)
    }
}
