/*
 * Holds one scheduled session as an immutable billing product, with a nested builder that fills
 * every field with a blank, zero, false, null or empty default. The Product overrides derive
 * billing figures from the fields. A session tied to a package gets a zero unit price. An hourly
 * pricing option turns the session's millisecond span into a fractional count. compareTo orders
 * sessions by time and treats any overlap, touching endpoints included, as equal.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

import org.joda.time.Duration

/**
 * dayName is the only mutable property and the builder never sets it, so it can only be filled in
 * after construction.
 */
data class PlanSession(
    val id: String,
    val title: String,
    val color: String,
    val startTime: Long,
    val endTime: Long,
    val startTimeFormatted: String,
    val endTimeFormatted: String,
    val price: Double,
    val pricingOption: PricingOption?,
    val isFlexible: Boolean,
    val packageVersionId: String,
    val packageTitle: String,
    val discounts: List<PlanDiscount>,
    val taxes: List<PlanTax>,
    var dayName: String = ""
) : Product(), Comparable<PlanSession> {

    // Sessions that overlap in time compare as equal
    override fun compareTo(other: PlanSession): Int = when {
        (endTime < other.startTime) -> -1
        (startTime > other.endTime) -> 1
        else -> 0
    }

    /**
     * A blank or whitespace-only packageVersionId, which is also the builder default, means the
     * session has no package.
     */
    fun hasPackage(): Boolean = packageVersionId.isNotBlank()

    /**
     * Sessions with a package report 0.0 whatever their price, and sessions without one report
     * price unchanged.
     */
    override fun unitPrice(): Double = if (hasPackage()) 0.0 else price
    override fun pricingOption(): PricingOption? = pricingOption

    /**
     * The count is 1.0 when pricingOption is null or its option is anything other than "hourly".
     * For "hourly", the span is cut to whole minutes and divided by 60. A 90-minute session gives
     * 1.5, and a 100-second one gives 1 minute, about 0.0167. An endTime before startTime gives a
     * negative count.
     */
    override fun count(): Double = pricingOption()?.let {
        when (it.option) {
            "hourly" -> Duration.millis(endTime - startTime).standardMinutes.toDouble().div(60)
            else -> 1.0
        }
    } ?: 1.0

    /**
     * Sessions supply no quantity text, hourly ones included.
     */
    override fun quantityText(): String = ""

    /**
     * Both lists are handed back exactly as they were passed to the constructor.
     */
    override fun discounts(): List<PlanDiscount> = discounts
    override fun taxes(): List<PlanTax> = taxes

    /**
     * Prints every constructor property in declaration order, ending with dayName.
     */
    override fun toString(): String {
        return "PlanSession(id=$id, title=$title, color=$color, startTime=$startTime, endTime=$endTime, startTimeFormatted=$startTimeFormatted, endTimeFormatted=$endTimeFormatted, price=$price, pricingOption=$pricingOption, isFlexible=$isFlexible, packageVersionId=$packageVersionId, packageTitle=$packageTitle, discounts=$discounts, taxes=$taxes, dayName=$dayName)"
    }

    /**
     * Each setter stores its argument and returns this builder so calls can be chained. build may
     * be called at any point, and unset fields keep their defaults.
     */
    class Builder : IBuilder<PlanSession> {
        private var id: String = ""
        private var title: String = ""
        private var color: String = ""
        private var startTime: Long = 0L
        private var endTime: Long = 0L
        private var startTimeFormatted: String = ""
        private var endTimeFormatted: String = ""
        private var price: Double = 0.0
        private var pricingOption: PricingOption? = null
        private var isFlexible: Boolean = false
        private var packageVersionId: String = ""
        private var packageTitle: String = ""
        private var discounts: List<PlanDiscount> = emptyList()
        private var taxes: List<PlanTax> = emptyList()

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun startTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun endTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        fun startTimeFormatted(startTimeFormatted: String): Builder {
            this.startTimeFormatted = startTimeFormatted
            return this
        }

        fun endTimeFormatted(endTimeFormatted: String): Builder {
            this.endTimeFormatted = endTimeFormatted
            return this
        }

        fun price(price: Double): Builder {
            this.price = price
            return this
        }

        fun pricingOption(pricingOption: PricingOption?): Builder {
            this.pricingOption = pricingOption
            return this
        }

        fun isFlexible(isFlexible: Boolean): Builder {
            this.isFlexible = isFlexible
            return this
        }

        fun packageVersionId(packageVersionId: String): Builder {
            this.packageVersionId = packageVersionId
            return this
        }

        fun packageTitle(packageTitle: String): Builder {
            this.packageTitle = packageTitle
            return this
        }

        fun discounts(discounts: List<PlanDiscount>): Builder {
            this.discounts = discounts
            return this
        }

        fun taxes(taxes: List<PlanTax>): Builder {
            this.taxes = taxes
            return this
        }

        /**
         * dayName is not passed, so every built session starts with an empty dayName.
         */
        override fun build(): PlanSession {
            return PlanSession(
                id = id,
                title = title,
                color = color,
                startTime = startTime,
                endTime = endTime,
                startTimeFormatted = startTimeFormatted,
                endTimeFormatted = endTimeFormatted,
                price = price,
                pricingOption = pricingOption,
                isFlexible = isFlexible,
                packageVersionId = packageVersionId,
                packageTitle = packageTitle,
                discounts = discounts,
                taxes = taxes,
            )
        }
    }
}
