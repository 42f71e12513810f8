/*
 * Holds one ad hoc line item for display: its identifiers, quantity, unit and total prices with
 * preformatted display strings, pricing option, discounts, taxes and a time range. The nested
 * Builder collects each value through chained setters that return the builder itself. Its build()
 * then passes those values in order to the constructor. Screens show the item through
 * titleWithQuantity, which combines the quantity and the title into styled text.
 */
package eu.soldebex.android.app.entities

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import eu.soldebex.core.domain.entities.IBuilder
import org.jetbrains.anko.append

/**
 * The totals, the display strings and dayName are vars, so callers can update them after
 * construction; build() never supplies dayName, so built items keep the empty default until it is
 * assigned.
 */
data class AdHocItemView(val id: String,
                         val title: String,
                         val color: String,
                         val quantity: Int,
                         val price: Double,
                         val pricingOption: PricingOptionView?,
                         val discounts: List<PlanDiscountView>,
                         val taxes: List<PlanTaxView>,
                         val startTime: String,
                         val endTime: String,
                         val type: String,
                         var totalPrice: Double,
                         var totalPriceDisplay: String,
                         var priceDisplay: String,
                         var dayName: String = "") {

    /**
     * Built once on first read and then cached; quantity and title are vals, so the cached text
     * cannot go stale. For quantity 2 and title Coffee the result reads "2 x Coffee", with only "2
     * x" in bold, because Anko's append applies the span to just that piece.
     */
    val titleWithQuantity: Spanned by lazy {
        SpannableStringBuilder().apply {
            append("$quantity x", StyleSpan(Typeface.BOLD))
            append(" ")
            append(title)
        }
    }

    /**
     * Every field starts at an empty or zero value, so a setter left uncalled gives that value in
     * the built item rather than an error.
     */
    class Builder : IBuilder<AdHocItemView> {
        private var id = ""
        private var title = ""
        private var color = ""
        private var quantity = 0
        private var price = 0.0
        private var pricingOption: PricingOptionView? = null
        private var discounts: List<PlanDiscountView> = emptyList()
        private var taxes: List<PlanTaxView> = emptyList()
        private var startTime = ""
        private var endTime = ""
        private var type = ""
        private var totalPrice = 0.0
        private var totalPriceDisplay = ""
        private var priceDisplay = ""

        fun id (id: String) = apply { this.id = id }
        fun title (title: String) = apply { this.title = title }
        fun color (color: String) = apply { this.color = color }
        fun quantity (quantity: Int) = apply { this.quantity = quantity }
        fun price (price: Double) = apply { this.price = price }
        fun pricingOption (pricingOption: PricingOptionView?) = apply { this.pricingOption = pricingOption }
        fun discounts (discounts: List<PlanDiscountView>) = apply { this.discounts = discounts }
        fun taxes (taxes: List<PlanTaxView>) = apply { this.taxes = taxes }
        fun startTime (startTime: String) = apply { this.startTime = startTime }
        fun endTime (endTime: String) = apply { this.endTime = endTime }
        fun type (type: String) = apply { this.type = type }
        fun totalPrice (totalPrice: Double) = apply { this.totalPrice = totalPrice }
        fun totalPriceDisplay (totalPriceDisplay: String) = apply { this.totalPriceDisplay = totalPriceDisplay }
        fun priceDisplay (priceDisplay: String) = apply { this.priceDisplay = priceDisplay }

        override fun build() = AdHocItemView(id, title, color, quantity, price, pricingOption, discounts, taxes, startTime, endTime, type, totalPrice, totalPriceDisplay, priceDisplay)
    }
}
