/*
 * Groups ad hoc items and a note under one date. Equality and hashing use the date alone, so two
 * entries for the same day count as the same item.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class AdHocDayItem(val date: Long, val adHocProducts: MutableList<AdHocItem> = mutableListOf(), val note: String) {

    class Builder() : IBuilder<AdHocDayItem> {
        private var date: Long = 0
        private var adHocItems: MutableList<AdHocItem> = mutableListOf()
        private var note: String = ""

        fun date(date: Long) = apply { this.date = date }
        fun adHocProductsRemote(adHocItems: MutableList<AdHocItem>) =
            apply { this.adHocItems = adHocItems }
        fun note(note: String) =
            apply { this.note = note }

        /**
         * The list held by the builder is handed to the item as is, so later changes to that list
         * show up in the built item.
         */
        override fun build() = AdHocDayItem(date, adHocItems, note)
    }

    // Items are identified by their date alone
    override fun equals(other: Any?): Boolean {
        if (other is AdHocDayItem)
            return other.date == this.date
        return false
    }

    /**
     * Hashing only the date keeps hashCode consistent with equals, so two entries dated 1000 with
     * different notes fall in the same hash bucket and a set keeps only one of them.
     */
    override fun hashCode(): Int {
        return date.hashCode()
    }
}
