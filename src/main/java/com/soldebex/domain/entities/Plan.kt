/*
 * Describes a plan as an immutable data class with dates, an amount, a calculation method, edit
 * and delete flags, invoicing state and five typed lists. Instances are usually assembled through
 * the nested Builder. It keeps a default for every field, so build() can run after any subset of
 * setter calls. Key groups four string constants under one name.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Plan(
    val id: String,
    val key: String,
    val startDate: Long,
    val endDate: Long,
    val amount: Double,
    val numberOfHours: String,
    val calculationMethod: CalculationMethod,
    val canEdit: Boolean,
    val canDelete: Boolean,
    val items: List<PlanItem>,
    val days: List<PlanDay>,
    val packages: List<PlanPackage>,
    val charges: List<PlanCharge>,
    val discounts: List<PlanDiscount>,
    val oneTimeInvoice: Double,
    val isInvoiced: Boolean,
) {
    /**
     * Setters overwrite one field and return this, so calls chain in any order and a repeated call
     * keeps only the last value; an unused Builder still builds a Plan with empty strings, zeros,
     * false flags and empty lists.
     */
    class Builder : IBuilder<Plan> {
        private var id: String = ""
        private var key: String = ""
        /**
         * Both dates default to 0 and nothing here checks that endDate is not before startDate.
         */
        private var startDate: Long = 0
        private var endDate: Long = 0
        private var amount = 0.0
        private var numberOfHours = ""
        /**
         * Unless calculationMethod() is called, the plan gets a CalculationMethod made from an
         * empty string.
         */
        private var calculationMethod = CalculationMethod("")
        private var canEdit = false
        private var canDelete = false
        private var items = emptyList<PlanItem>()
        private var days = emptyList<PlanDay>()
        private var packages = emptyList<PlanPackage>()
        private var charges = emptyList<PlanCharge>()
        private var discounts = emptyList<PlanDiscount>()
        private var isInvoiced = false
        private var oneTimeInvoice = 0.0

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun key(key: String): Builder {
            this.key = key
            return this
        }

        fun startDate(startDate: Long): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: Long): Builder {
            this.endDate = endDate
            return this
        }

        fun amount(amount: Double): Builder {
            this.amount = amount
            return this
        }

        fun numberOfHours(numberOfHours: String): Builder {
            this.numberOfHours = numberOfHours
            return this
        }

        fun calculationMethod(calculationMethod: CalculationMethod): Builder {
            this.calculationMethod = calculationMethod
            return this
        }

        fun canEdit(canEdit: Boolean): Builder {
            this.canEdit = canEdit
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        /**
         * The list reference is stored as passed and handed to the Plan unchanged, so later
         * changes to a mutable list passed in show up in the built plan.
         */
        fun items(items: List<PlanItem>): Builder {
            this.items = items
            return this
        }

        fun days(days: List<PlanDay>): Builder {
            this.days = days
            return this
        }

        fun packages(packages: List<PlanPackage>): Builder {
            this.packages = packages
            return this
        }

        fun charges(charges: List<PlanCharge>): Builder {
            this.charges = charges
            return this
        }

        fun discounts(discounts: List<PlanDiscount>): Builder {
            this.discounts = discounts
            return this
        }

        fun isInvoiced(isInvoiced: Boolean): Builder {
            this.isInvoiced = isInvoiced
            return this
        }

        fun oneTimeInvoice(oneTimeInvoice: Double): Builder {
            this.oneTimeInvoice = oneTimeInvoice
            return this
        }

        /**
         * Named arguments keep each value in its own parameter even though isInvoiced and
         * oneTimeInvoice are listed in a different order than the constructor declares them. Each
         * call builds a new Plan from the current fields, so the builder can be reused.
         */
        override fun build() = Plan(
            id = id,
            key = key,
            startDate = startDate,
            endDate = endDate,
            amount = amount,
            numberOfHours = numberOfHours,
            calculationMethod = calculationMethod,
            canEdit = canEdit,
            canDelete = canDelete,
            items = items,
            days = days,
            packages = packages,
            charges = charges,
            discounts = discounts,
            isInvoiced = isInvoiced,
            oneTimeInvoice = oneTimeInvoice
        )
    }

    /**
     * Four string constants kept together; nothing in this class compares them with the key field.
     */
    object Key {
        const val SCHEDULE_CHANGE = "schedule_change"
        const val CURRENT = "current"
        const val NOT_PLACED = "not_placed"
        const val EXPIRED = "expired"
    }
}
