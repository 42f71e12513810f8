/*
 * Represents one line of an invoice summary: an id, a title, a count kept as text, a mutable
 * price, a package flag, an optional color and untyped extra data. The Builder assembles an item
 * with chained setters. After creation, the plus operator can raise the price in place. Equality
 * and hashing use only id.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceSummaryItem(
    val id: String,
    val title: String,
    val count: String,
    var price: Double,
    val hasPackage: Boolean,
    val color: String?,
    val data: Any?
) {
    /**
     * Changes price in place and returns Unit instead of a new item: `item + 5.0` on a price of
     * 10.0 leaves that same item at 15.0.
     */
    operator fun plus(value: Double) {
        price += value
    }

    class Builder : IBuilder<InvoiceSummaryItem> {
        private var id: String = ""
        private var title: String = ""
        private var count: String = ""
        private var price: Double = 0.0
        private var hasPackage: Boolean = false
        private var color: String? = null
        private var data: Any? = null

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun count(count: String) = apply { this.count = count }
        fun price(price: Double) = apply { this.price = price }
        fun hasPackage(hasPackage: Boolean) = apply { this.hasPackage = hasPackage }
        fun color(color: String?) = apply { this.color = color }
        fun data(data: Any?) = apply { this.data = data}

        override fun build(): InvoiceSummaryItem = InvoiceSummaryItem(
            id,
            title,
            count,
            price,
            hasPackage,
            color,
            data
        )
    }

    /**
     * Replaces data-class equality with an id-only check, so items with the same id but different
     * prices or titles are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InvoiceSummaryItem
        return id == other.id
    }

    /**
     * Hashing on id alone keeps the hash unchanged when plus alters price.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
